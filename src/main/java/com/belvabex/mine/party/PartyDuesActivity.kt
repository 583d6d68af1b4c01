/*
 * Shows one month's party dues, lets the user step between months, and creates a payment order for
 * an entered amount. loadData fetches a month's index, and updateUI fills the views and stores the
 * shown, previous and next months plus the minimum payable amount. The month arrows and
 * ChangeDateEvent, delivered through EventBus, call loadData again with another month. goToPay
 * checks the input against the stored minimum, posts an order and opens checkout with request code
 * 1001, which onActivityResult handles. One isLoading flag is shared by both requests: it is set
 * before each request and cleared in onEnd.
 */
package com.belvabex.mine.party

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.ProductUtils
import com.belvabex.mine.R
import com.belvabex.mine.party.service.ChangeDateEvent
import com.belvabex.mine.party.service.MoneyTextWatcher
import com.belvabex.mine.party.service.PartyDuesService
import com.belvabex.mine.party.service.PartyDuesUtils
import com.belvabex.mine.party.service.PartyIndexBean
import com.belvabex.mine.party.service.PartyOrderResult

import kotlinx.android.synthetic.main.party_dues_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

@Route(path = "/uama_mine/PartyDuesActivity")
class PartyDuesActivity : BaseActivity() {

    /**
     * Set while either request runs; goToPay, preMonth and nextMonth return without acting while
     * it is true.
     */
    private var isLoading = false
    private var nextClickable = false
    private var preClickable = false
    /**
     * Stays 0.0 until updateUI parses a value, and also when that value is not a number, so any
     * amount then passes the check in goToPay.
     */
    private var shouldMinPayMoney = 0.0
    private var mPayMoney = ""
    /**
     * Replaced by the month returned in updateUI; it is sent as payMonth when ordering and
     * reloaded after a successful payment.
     */
    private var curDate = ""
    private var preDate = ""
    private var nextDate = ""

    private val mService: PartyDuesService = RetrofitManager.createService(PartyDuesService::class.java)

    override fun getLayoutId() = R.layout.party_dues_activity

    override fun initialized() {
        back_view.setOnClickListener { onBackPressed() }
        tx_yesterday.setOnClickListener { preMonth() }
        tx_tomorrow.setOnClickListener { nextMonth() }
        mPayBtn.setOnClickListener { goToPay() }
        mCalendarView.setOnClickListener { ArouterUtils.startActivity("/uama_mine/PartyDuesCalendarActivity") }
        party_info.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "15")
            ArouterUtils.startActivity("/uama_main/PartyProtocolActivity", bundle)
        }
        dues_record.setOnClickListener { ArouterUtils.startActivity("/uama_mine/PartyDuesRecordActivity") }
        title_view.text = intent.getStringExtra("title")
        // The first request uses the initial curDate, because only updateUI changes it.
        loadData(curDate)
        // Paired with unregister in onDestroy so the destroyed activity stops receiving
        // ChangeDateEvent.
        EventBus.getDefault().register(this)
        mMoneyInput.addTextChangedListener(MoneyTextWatcher(mMoneyInput))
    }

    private fun goToPay() {
        if (isLoading)
            return

        if (TextUtils.isEmpty(mMoneyInput.text.toString())) {
            ToastUtil.show(this, "请输入金额")
            return
        }

        // Input that does not parse becomes 0.0 and is then compared with the minimum; with a
        // minimum of 20.0, input "15" gives 15.0 and stops at the toast.
        val payMoney = try {
            mMoneyInput.text.toString().toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }

        if (payMoney < shouldMinPayMoney) {
            ToastUtil.show(this, "所缴金额少于当月待缴党费")
            return
        }

        // Stored as Double.toString, so input "20" becomes "20.0"; the same string goes to the
        // order, the checkout bundle and the success screen.
        mPayMoney = payMoney.toString()
        isLoading = true
        loading()
        val map = HashMap<String, String>()
        map["moneyType"] = "9"
        map["orderMoneyReal"] = mPayMoney
        map["payMonth"] = curDate

        // Only a response with data opens checkout; the request code 1001 matches the branch in
        // onActivityResult.
        AdvancedRetrofitHelper.enqueue(this, mService.addPartyDuesOrder(map), object : SimpleRetrofitCallback<SimpleResp<PartyOrderResult>>() {
            override fun onSuccess(call: Call<SimpleResp<PartyOrderResult>>?, resp: SimpleResp<PartyOrderResult>?) {
                super.onSuccess(call, resp)
                if (resp != null && resp.data != null) {
                    val bundle = Bundle()
                    bundle.putString("orderId", resp.data!!.orderId)
                    bundle.putString("payBusiness", "partyDues")
                    bundle.putString("shouldPayMoney", mPayMoney)
                    bundle.putIntegerArrayList("onlinePayMethods", resp.data!!.payType)
                    ArouterUtils.startActivityForResult("/uama_main/PartyCheckoutCounterActivity", bundle, mContext as Activity, 1001)
                }
                isLoading = false
            }

            // The flag is cleared and the progress layout hidden here rather than in onSuccess, so
            // a response without data still releases the screen.
            override fun onEnd(call: Call<SimpleResp<PartyOrderResult>>?) {
                super.onEnd(call)
                isLoading = false
                loadComplete()
            }
        })
    }

    /**
     * Does not check isLoading itself; the arrow handlers check it, but changeDateEvent does not.
     */
    private fun loadData(date: String) {
        isLoading = true
        loading()
        AdvancedRetrofitHelper.enqueue(this, mService.partyDuesIndex(date), object : SimpleRetrofitCallback<SimpleResp<PartyIndexBean>>() {
            override fun onSuccess(call: Call<SimpleResp<PartyIndexBean>>?, resp: SimpleResp<PartyIndexBean>?) {
                super.onSuccess(call, resp)
                resp?.data?.let { updateUI(it) }
            }

            override fun onEnd(call: Call<SimpleResp<PartyIndexBean>>?) {
                super.onEnd(call)
                isLoading = false
                loadComplete()
            }
        })
    }

    private fun loading() {
        mProgressLayout?.visibility = android.view.View.VISIBLE
    }

    private fun loadComplete() {
        mProgressLayout?.visibility = android.view.View.GONE
    }

    private fun updateUI(mData: PartyIndexBean) {
        // Both the middle month and the dues setting are required. Otherwise the method returns
        // before the dates, arrow states and minimum are updated, so those keep their earlier
        // values.
        val hasData = mData.middle != null && mData.isPartyDuesSetting
        nullView.visibility = if (!hasData) View.VISIBLE else View.GONE
        dues_record.visibility = if (hasData) View.VISIBLE else View.GONE
        if (!hasData) {
            // Giving nullView a click listener makes it clickable, so taps on it are consumed
            // instead of reaching the views beneath it.
            nullView.setOnClickListener { }
            return
        }
        val middle = mData.middle!!
        red_point.visibility = if (mData.isRedDotShow) View.VISIBLE else View.GONE
        price_view.text = ProductUtils.getPriceStyle(middle.partyDues, "")
        price_view2.text = ProductUtils.getPriceStyle(middle.orderMoney, "")
        // Status 1 shows the paid layout with the real amount, and 2 to 4 show the pay button with
        // different labels. Any other value leaves both layouts as they were.
        val status = PartyDuesUtils.getStatus(mData.currentMonth, middle.payMonth, middle.orderStatus, middle.isOverCollectionTime)
        when (status) {
            1 -> {
                un_pay_layout.visibility = View.GONE
                pay_layout.visibility = View.VISIBLE
                price_pay_view2.text = ProductUtils.getPriceStyle(middle.orderMoneyReal, "")
            }

            2 -> {
                un_pay_layout.visibility = View.VISIBLE
                pay_layout.visibility = View.GONE
                mPayBtn.text = "去补缴"
            }

            3 -> {
                un_pay_layout.visibility = View.VISIBLE
                pay_layout.visibility = View.GONE
                mPayBtn.text = "去缴费"
            }

            4 -> {
                un_pay_layout.visibility = View.VISIBLE
                pay_layout.visibility = View.GONE
                mPayBtn.text = "去预缴"
            }
        }

        // previous enables the back arrow and last enables the forward arrow.
        setPreBtnState(mData.previous != null)
        setNextBtnState(mData.last != null)
        curDate = middle.payMonth

        // When a side is missing its date keeps the old value, but the cleared clickable flag
        // stops preMonth or nextMonth from using it.
        if (mData.last != null) {
            nextDate = mData.last!!.payMonth
        }

        if (mData.previous != null) {
            preDate = mData.previous!!.payMonth
        }
        mDateView.text = PartyDuesUtils.getDateStr(curDate)
        // Becomes the lower bound in goToPay; for example, "20.00" parses to 20.0.
        shouldMinPayMoney = try {
            middle.partyDues.toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // RESULT_OK opens the success screen with the amount sent and reloads the shown month
            // so its status updates. Result code 3 shows the errorMessage extra when data is
            // present.
            1001 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val bundle = Bundle()
                    bundle.putString("REAL_PAY", mPayMoney)
                    bundle.putBoolean("isPartyOrder", true)
                    ArouterUtils.startActivity("/uama_main/PaySucessActivity", bundle)
                    loadData(curDate)
                }

                3 -> {
                    if (data != null) {
                        ToastUtil.show(mContext, data.getStringExtra("errorMessage"))
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread because it leads to loadData, which changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeDateEvent(event: ChangeDateEvent) {
        changeDate(event.date)
    }

    private fun changeDate(date: String) {
        loadData(date)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun preMonth() {
        if (preClickable && !isLoading) {
            changeDate(preDate)
        }
    }

    private fun nextMonth() {
        if (nextClickable && !isLoading) {
            changeDate(nextDate)
        }
    }

    /**
     * Alpha 0.5 only dims the arrow; preMonth checks preClickable to decide whether a tap acts.
     */
    private fun setPreBtnState(clickable: Boolean) {
        tx_yesterday.alpha = if (clickable) 1f else 0.5f
        preClickable = clickable
    }

    private fun setNextBtnState(clickable: Boolean) {
        tx_tomorrow.alpha = if (clickable) 1f else 0.5f
        nextClickable = clickable
    }

}
