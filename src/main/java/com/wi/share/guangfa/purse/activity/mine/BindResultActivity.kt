/*
 * Reuses the deal-result layout as a fixed confirmation screen after a card is added: it sets the
 * tip to "added successfully", hides the price, and makes both the finish button and the close
 * view simply finish the activity.
 */
package com.wi.share.guangfa.purse.activity.mine

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.purse.R

@Route(path = "/guangfa_purse/BindResultActivity")
class BindResultActivity : BaseActivity() {

    override fun getContentViewLayoutID(): Int = R.layout.activity_deal_result

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tv_deal_tip).text = "添加成功"
        findViewById<TextView>(R.id.tv_price).visibility = View.GONE
        findViewById<Button>(R.id.tv_finish).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            finish()
        }
    }


}
