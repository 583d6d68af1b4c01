/*
 * Loads one Steward record through a Retrofit service and shows it as a contact card with the
 * person's name, head image and a tap-to-call row. On a successful response with data, it fills
 * the card, reveals the content layout and switches the title bar to white text and a white back
 * arrow on the main colour. A null body, null data or an error response all go to noDataView,
 * which shows an empty-state message and a dark-on-white title bar instead.
 */
package com.belvabex.applet.steward

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.applet.R
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.utils.PhoneUtils
import kotlinx.android.synthetic.main.applet_steward_activity.*
import retrofit2.Call

@Route(path = "/applet/OneKeyStewardActivity")
class OneKeyStewardActivity : BaseActivity() {
    /**
     * Created once per activity instance; its only use here is the single getButlerInfo request
     * sent from initialized.
     */
    private val mStewardService = RetrofitManager.createService(StewardService::class.java)
    override fun getLayoutId(): Int {
        return R.layout.applet_steward_activity
    }

    override fun initialized() {
        // The caller may pass the title in the "subjectName" extra; if it is absent, a fixed
        // default title is used.
        mTitleBar.setTitle(intent.getStringExtra("subjectName") ?: "一键管家")
        AdvancedRetrofitHelper.enqueue(this, mStewardService.getButlerInfo(), object : SimpleRetrofitCallback<SimpleResp<Steward>>() {
            override fun onSuccess(call: Call<SimpleResp<Steward>>?, resp: SimpleResp<Steward>?) {
                super.onSuccess(call, resp)
                // A null resp or null data is treated like an error, so both cases end in the same
                // empty state.
                var steward: Steward? = resp?.data
                if (steward == null) {
                    noDataView()
                    return
                }
                // These are copied into locals so the click listener dials the values from this
                // response.
                val name = steward.userName
                val number = steward.mobileNum
                findViewById<RelativeLayout>(R.id.mCallLayout)
                        .setOnClickListener {
                            PhoneUtils(mContext).makeCall(name, number)
                        }
                mName.text = name
                mHeadImg.setImage(steward.headPicName)
                mNoContentLayout.loadComplete()
                mContentLayout.visibility = View.VISIBLE
                // The light title-bar style is applied only once data is shown; noDataView sets
                // the opposite dark-on-white style.
                mTitleBar.titleTv.setTextColor(Color.WHITE)
                mTitleBar.backIv.setImageResource(R.mipmap.back_arrow_white)
                mTitleBar.setBgColor(R.color.common_color_main)
            }

            override fun onError(call: Call<SimpleResp<Steward>>?, baseResp: BaseResp?) {
                super.onError(call, baseResp)
                noDataView()
            }
        })
    }

    /**
     * Shared by the success-without-data path and the error path, so both look identical to the
     * user.
     */
    fun noDataView() {
        mNoContentLayout?.loadCompleteNoData("抱歉！管家信息还未设置，\n请耐心等待…")
        mTitleBar.titleTv.setTextColor(Color.parseColor("#333333"))
        mTitleBar.backIv.setImageResource(R.drawable.common_back_icon)
        mTitleBar.setBgColor(R.color.common_color_back_white)
    }
}
