/*
 * Shows the user's signed bank cards and routes taps to card details or to card binding.
 * initViewsAndEvents reads the certificate number from stored account info, attaches the adapter
 * to the shared mutableList and starts queryCustSignInfo, which rebuilds that list and always
 * appends one blank CardSignInfo at its end. Every returning screen triggers a fresh query.
 */
package com.wi.share.guangfa.purse.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.hx.communityforhkyn.model.domain.SignInfo
import com.hx.communityforhkyn.model.domain.SignInfo.CardSignInfo
import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.GfInfoHelper
import com.belvabex.common.utils.ArouterUtils
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.adapter.MyCardAadpter

import kotlinx.android.synthetic.main.activity_my_card.*

import retrofit2.Call

@Route(path = "/guangfa_purse/MyCardActivity")
class MyCardActivity : BaseActivity() {

    private val cardService = RetrofitManager.createService(CardService::class.java)

    private lateinit var mAdapter: MyCardAadpter
    private var mutableList = mutableListOf<CardSignInfo>()
    private var certNo = ""//证件号码

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        val userAccount = GfInfoHelper.getUserAccountInfo(mContext)

        setTitle("我的银行卡")

        certNo = userAccount.certNo
        list.layoutManager = LinearLayoutManager(mContext)

        // The adapter holds the same list object that queryCustSignInfo clears and refills.
        mAdapter = MyCardAadpter(mutableList)

        list.adapter = mAdapter


        mAdapter.setClickLin(object : MyCardAadpter.Click {
            override fun selectCard(card: CardSignInfo) {
                // True for the blank CardSignInfo appended after each query, so that entry opens
                // binding; a card with either field set opens the details screen.
                if(card.bindingCardBankName.isNullOrEmpty() && card.payAccount.isNullOrEmpty()){
                    val userAccount = GfInfoHelper.getUserAccountInfo(mContext)
                    val bundle = Bundle().apply {
                        putInt("type", 1)
                        putString("certNo", userAccount.certNo)
                        putString("certName", userAccount.custName)
                    }
                    ArouterUtils.startActivityForResult("/guangfa_purse/BindCardActivity",bundle,mContext as Activity,200)
                }else{
                    val bundle = Bundle().apply {
                        putSerializable("data", card)
                    }
                    // Request codes 100 and 200 are never checked on return.
                    ArouterUtils.startActivityForResult("/guangfa_purse/CardInfoActivity", bundle,mContext as Activity,100)
                }
            }
        })

        queryCustSignInfo()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_my_card
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for every request and result code, including a cancelled return, so bind or
        // unbind changes show up.
        queryCustSignInfo()
    }

    /**
     * 查询签约信息
     */
    private fun queryCustSignInfo() {
        showLoading(true)
        AdvancedRetrofitHelper.enqueue(this, cardService.queryCustSignInfo(certNo, "01", "1"), object : SimpleRetrofitCallback<SimpleResp<SignInfo>>() {
            override fun onSuccess(call: Call<SimpleResp<SignInfo>>?, resp: SimpleResp<SignInfo>?) {
                super.onSuccess(call, resp)
                val info = resp?.data
                if (info != null) {
                    mutableList.clear()
                    // Example: two signed cards give three entries, the two cards then the blank
                    // binding entry.
                    mutableList.addAll(info.isSignOBankAccNoList)
                    mutableList.add(CardSignInfo())
                    mAdapter.setNewData(mutableList)
                }
                // Runs with or without data, so the loader is always dismissed; with null data the
                // old list stays shown.
                showLoading(false)
            }

            override fun onError(call: Call<SimpleResp<SignInfo>>?, baseResp: BaseResp?) {
                super.onError(call, baseResp)
                showLoading(false)
            }

        })

    }
}
