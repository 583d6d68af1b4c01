/*
 * Fetches a grid admin's contact details from GridApi when the screen opens and shows them.
 * initialized sets up the title bar, then getPhoneNum calls showLoading and enqueues the
 * adminMobileNum call. If the response carries data, the name and head image are filled in, the
 * call layout is set to dial the number, and the content layout is marked loaded. Otherwise
 * noDataView shows the empty state. onError only calls misLoading after the superclass handler.
 */
package com.braberel.activity.application.grid

import android.graphics.Color

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.bumptech.glide.Glide
import com.braberel.R
import com.braberel.activity.application.grid.bean.GridInfo
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.utils.PhoneUtils

import kotlinx.android.synthetic.main.activity_one_click_grid.*

import retrofit2.Call

class OneClickGridActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_one_click_grid
    }

    override fun initialized() {
        mTitleBar.setTitle("一键网格")
        // This background color stays only while data is present; noDataView replaces it when the
        // response has none.
        mTitleBar.setBgColor(R.color.onclick_title_font)
        getPhoneNum()
    }

    private fun getPhoneNum(){
        showLoading()
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(GridApi::class.java).adminMobileNum,
                object : SimpleRetrofitCallback<SimpleResp<GridInfo>>() {
                    override fun onSuccess(call: Call<SimpleResp<GridInfo>>?, resp: SimpleResp<GridInfo>?) {
                        super.onSuccess(call, resp)
                        misLoading()
                        if(resp?.data != null){
                            var data = resp?.data ?: return
                            var name = data.userName
                            var number = data.mobileNum
                            // The listener captures this response's name and number and is
                            // installed only once data has arrived.
                            mCallLayout.setOnClickListener {
                                PhoneUtils(mContext).makeCall(name, number)
                            }
                            mName.text = name
                            Glide.with(mContext).load(data.headPicName).into(mHeadImg)
                            mNoContentLayout.loadComplete()
                        }else{
                            noDataView()
                        }
                    }

                    override fun onError(call: Call<SimpleResp<GridInfo>>?, baseResp: BaseResp?) {
                        super.onError(call, baseResp)
                        misLoading()
                    }
                })
    }

    /**
     * Shows the empty-state message and restyles the title bar with dark title text, the common
     * back icon and a white background.
     */
    fun noDataView(){
        mNoContentLayout?.loadCompleteNoData("抱歉！管家信息还未设置，\n请耐心等待…")
        mTitleBar.titleTv.setTextColor(Color.parseColor("#333333"))
        mTitleBar.backIv.setImageResource(R.drawable.common_back_icon)
        mTitleBar.setBgColor(R.color.common_color_back_white)
    }
}
