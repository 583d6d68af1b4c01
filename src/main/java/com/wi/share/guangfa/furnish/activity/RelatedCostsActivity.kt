/*
 * Shows the earnest-money record for one decoration. The id comes from the launch extras,
 * initViewsAndEvents creates a FurnishManager and requests the record, and the observer fills
 * three text views when it arrives. getBundleExtras has to run before initViewsAndEvents so that
 * the request carries the id.
 */
package com.wi.share.guangfa.furnish.activity

import android.os.Bundle
import android.widget.TextView

import com.hx.communityforhkyn.model.domain.EarnestRecordInfoDto
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.furnish.R

class RelatedCostsActivity : BaseActivity() {

    override fun getContentViewLayoutID(): Int =  R.layout.activity_related_costs

    /**
     * Holds an empty string when the extras carry no id, and null when no extras bundle arrived at
     * all, because the safe call then yields null.
     */
    private var decorationId:String? = ""

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        decorationId = extras?.getString("decorationId", "")
    }

    private lateinit var furnishManager:FurnishManager

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("相关费用")
        // Assigned before earnestRecordInfo runs, because that call reads this lateinit field.
        furnishManager = FurnishManager()
        earnestRecordInfo()
    }

    private fun earnestRecordInfo(){
        showLoading(true)
        furnishManager.earnestRecordInfo(decorationId)
            .subscribe(object : BaseObserver<EarnestRecordInfoDto>(){
                override fun onNext(t: EarnestRecordInfoDto?) {
                    super.onNext(t)
                    // A null record leaves the three views with their layout text. An earnestMoney
                    // of 500 shows as "¥ 500".
                    t?.also {
                        findViewById<TextView>(R.id.tvPaymentTime).text = it.freezeTime
                        findViewById<TextView>(R.id.tvLoadNumber).text = it.freezeNo
                        findViewById<TextView>(R.id.tvBillAmount).text = "¥ ${it.earnestMoney}"
                    }
                }

            })
    }
}
