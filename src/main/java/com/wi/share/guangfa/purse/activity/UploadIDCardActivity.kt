/*
 * Re-uploading the identity card's images, which the wallet asks for when the bank rejected or
 * found expired the ones it holds. The screen's content is not in the first commit: it shows its
 * title only.
 */
package com.wi.share.guangfa.purse.activity

import android.os.Bundle
import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.purse.R

class UploadIDCardActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int = R.layout.purse_activity_blank

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("上传身份证")
    }
}
