/*
 * Applying for (renewing) a parking card (extras subCommunityId, parkingData, time). The screen's
 * content is not in the first commit: it shows its title only.
 */
package com.braberel.activity.server.park

import com.braberel.R
import com.belvabex.common.base.BaseActivity

class ParkingApplyActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.server_activity_blank

    override fun initialized() {
        title = getString(R.string.park_card_renew)
    }
}
