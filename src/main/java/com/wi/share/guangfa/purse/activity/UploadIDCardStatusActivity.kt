/*
 * Shows a static screen with a title and a single button. Clicking the button finishes the
 * activity, which returns to whatever screen started it.
 */
package com.wi.share.guangfa.purse.activity

import android.os.Bundle
import android.widget.Button

import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.purse.R

class UploadIDCardStatusActivity : BaseActivity() {

    override fun getContentViewLayoutID(): Int =  R.layout.activity_upload_idcard_status

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("上传身份证")
        findViewById<Button>(R.id.tvFinish).setOnClickListener {
            finish()
        }
    }

}
