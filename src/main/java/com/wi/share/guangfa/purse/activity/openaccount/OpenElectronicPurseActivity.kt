/*
 * Opening (or, with upgrade=2, upgrading) the e-wallet account. The screen's content is not in the
 * first commit: it shows its title only.
 */
package com.wi.share.guangfa.purse.activity.openaccount

import android.os.Bundle
import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.purse.R

class OpenElectronicPurseActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int = R.layout.purse_activity_blank

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle(if (intent.getIntExtra("upgrade", 0) == 2) "账户升级" else "开通电子钱包")
    }
}
