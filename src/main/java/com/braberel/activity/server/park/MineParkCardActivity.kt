/*
 * Shows one parking card with its paged order list, handles paying an order and renewing or
 * editing the card. The card arrives as a Serializable intent extra and becomes the single row of
 * a nested RecyclerView that sits as the header of the order list. Opening the screen and swiping
 * down both run onRefresh, which resets the page and reloads orders. The field parkOrderData
 * carries the order picked for payment from goPay through to paySuccess. Results from checkout,
 * plate editing and request 191 are all handled in onActivityResult.
 */
package com.braberel.activity.server.park

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimplePagedListResp
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.hangzhou.jin.customview.SpaceItemDecoration
import com.braberel.R
import com.braberel.activity.server.PaySucessActivity
import com.braberel.activity.server.checkoutcounter.CheckoutCounterActivity
import com.braberel.activity.server.park.di.ParkContinueData
import com.braberel.activity.server.park.di.ParkOrderData
import com.braberel.activity.server.park.di.ParkStatusMenu
import com.braberel.activity.server.park.di.ParkingData
import com.braberel.activity.server.park.di.statusMenu
import com.braberel.activity.server.park.di.getUnitPrice
import com.braberel.activity.server.park.di.whitPay
import com.braberel.net.service.ServiceService
import com.braberel.uamautil.common.ToastUtil
import com.braberel.uamautil.unittype.PixelUtils
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_park_mine_card.*

import retrofit2.Call

class MineParkCardActivity : BaseActivity(), InParkContinue, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Nested list inside the header view; it is only assigned in initHeadView, so onActivityResult
     * relies on initialized having run first.
     */
    private lateinit var recycleView: RecyclerView
    /**
     * Card passed in through the "parkingData" extra; its id is sent with every order request.
     */
    private lateinit var parkingData: ParkingData


    /**
     * Shared backing list for orderAdapter; getOrderInfo clears it on page 1 and appends on later
     * pages.
     */
    private val orderList: MutableList<ParkOrderData> = mutableListOf()
    /**
     * Order whose pay button was tapped last; goPay and paySuccess both read it.
     */
    private var parkOrderData: ParkOrderData? = null

    private lateinit var orderAdapter: RecycleCommonAdapter<ParkOrderData>
    /**
     * Holds exactly the one card from the intent, so the header adapter shows a single row.
     */
    private val parkingDataList: MutableList<ParkingData> = mutableListOf()
    /**
     * Page number the server confirmed last, not the page that was requested.
     */
    private var curPage = 1
    private var subCommunityId = ""


    override fun getLayoutId(): Int = R.layout.activity_park_mine_card

    override fun initialized() {
        title_bar.customStyleWithLeft(this, getString(R.string.park_my_card))
        tx_community.text = DataConstants.getCommunityName()
        // The cast throws if the extra is missing, since startMineParkCardActivity is the shown
        // way this extra gets set.
        parkingData = intent.getSerializableExtra("parkingData") as ParkingData
        subCommunityId = intent.getStringExtra("subCommunityId") ?: ""
        parkingDataList.add(parkingData)
        // order
        recycle_view_order.layoutManager = RefreshLinearLayoutManager(this)
        // Binds each order row: number, time tag, time range, unit price and a pay button shown
        // only when whitPay is true.
        orderAdapter = object : RecycleCommonAdapter<ParkOrderData>(this, orderList, R.layout.activity_park_order_card_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: ParkOrderData, position: Int) {
                helper.setText(R.id.tx_order_number, item.serialNumber)
                helper.setText(R.id.tx_order_limit, item.timeTag)
                helper.setText(R.id.tx_time, String.format(getString(R.string.time_to_time1), item.startTime,item.endTime))
                helper.setText(R.id.tx_price_unit, item.getUnitPrice())
                val payText = helper.getView<TextView>(R.id.tx_pay)
                val whitPay = item.whitPay()
                when {
                    whitPay -> {
                        payText.visible()
                        // Visibility and enabled state are both set on every bind because recycled
                        // rows keep the state from their previous order.
                        payText.isEnabled = true
                    }
                    !whitPay -> {
                        payText.gone()
                        payText.isEnabled = false
                    }
                }
                // Remembers the tapped order before goPay, because the checkout result comes back
                // later through onActivityResult with no order attached.
                payText.setOnClickListener {
                    parkOrderData = item
                    goPay()
                }
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {

                    override fun onItemLongClick(v: View?, holder: RecyclerView.ViewHolder?, pos: Int): Boolean {
                        return false
                    }

                    override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, pos: Int) {
                        // Rows for short parking orders open no detail screen.
                        if (item.shortParkingOrder) {
                            return
                        }
                        ArouterUtils.startActivity(PARKORDERDETAIL, Bundle().apply {
                            putSerializable("parkOrderData", item)
                        })
                    }
                })
            }
        }
        recycle_view_order.adapter = orderAdapter
        recycle_view_order.addItemDecoration(SpaceItemDecoration(PixelUtils.dp2px(this, 15f)))
        // Load more stays off until the first response reports isHasMore.
        recycle_view_order.setCanLoadMore(false)
        recycle_view_order.setLoadDataListener(object : RefreshRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                getOrderInfo(true)
            }
        })

        initHeadView()

        // The spinner is shown and the first load starts by hand, since the refresh listener is
        // only attached on the next line and would not fire for the initial load.
        swipeLayout.isRefreshing = true
        onRefresh()
        swipeLayout.setOnRefreshListener(this)
        tx_edit.setOnClickListener {
            val intent = Intent(mContext, EditeParkingNumberActivity::class.java)
            intent.putExtra("id", parkingData.id)
            intent.putExtra("carLicenceList", parkingData.carNumList as Serializable)
            intent.putExtra("day", parkingData.carNumEditDays)
            startActivityForResult(intent, 2008)
        }
    }

    /**
     * Inflates the header with no parent, builds the nested card list and passes this activity to
     * ParkCardAdapter as its InParkContinue.
     */
    private fun initHeadView() {
        // header
        val headView = LayoutInflater.from(this).inflate(R.layout.park_order_head_layout, null)
        recycleView = headView.findViewById(com.belvabex.base.R.id.recycle_view)
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = ParkCardAdapter(this, parkingDataList, R.layout.activity_park_card_order_item, this)
        orderAdapter.headerView = headView
    }

    /**
     * Always goes back to page 1, so getOrderInfo replaces the list instead of appending to it.
     */
    override fun onRefresh() {
        curPage = 1
        getOrderInfo()
    }

    private fun getOrderInfo(isLoadMore: Boolean = false) {
        val params = mutableMapOf<String, String>()
        // The next page is asked for without touching curPage; the field only moves when the
        // server answers. Example: after page 2 loads, curPage is 2 and load more asks for "3".
        params["curPage"] = if (isLoadMore) (curPage + 1).toString() else curPage.toString()
        params["pageSize"] = pageSize.toString()
        params["cardId"] = parkingData.id
        params["subCommunityId"] = subCommunityId
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(ServiceService::class.java).getParkOrder(params), object : SimpleRetrofitCallback<SimplePagedListResp<ParkOrderData>>() {
            override fun onSuccess(call: Call<SimplePagedListResp<ParkOrderData>>, resp: SimplePagedListResp<ParkOrderData>?) {
                if (resp?.data != null) {
                    resp.data.pageResult?.run {
                        recycle_view_order.setCanLoadMore(isHasMore)
                        // Copies the server's page number onto the activity field; inside run,
                        // plain curPage means the page result's own field.
                        this@MineParkCardActivity.curPage = this.curPage
                    }
                    // Here curPage is the activity field that was just updated, so only a page-1
                    // response wipes old rows.
                    if (curPage == 1) {
                        orderList.clear()
                    }
                    orderList.addAll(resp.data.resultList)
                    recycle_view_order.notifyData()
                }
            }

            // Runs after success or failure, so both the swipe spinner and the load-more footer
            // are always stopped.
            override fun onEnd(call: Call<SimplePagedListResp<ParkOrderData>>) {
                swipeLayout.isRefreshing = false
                recycle_view_order.loadMoreComplete()
            }
        })
    }


    /**
     * Asks the server whether the card can be renewed; if it can, it opens ParkingApplyActivity
     * with the returned application, and if not, it shows the server's refusal message.
     */
    override fun continuePark(item: ParkingData) {
        ProgressDialogUtils.showProgress(this)
        AdvancedRetrofitHelper.enqueue(mContext, RetrofitManager.createService(ServiceService::class.java).verifyParkCardStatus(item.id), object : SimpleRetrofitCallback<SimpleResp<ParkContinueData>>() {
            override fun onSuccess(call: Call<SimpleResp<ParkContinueData>>?, resp: SimpleResp<ParkContinueData>?) {
                if (resp?.data != null) {
                    if (resp.data.canRenew) {
                        val intent = Intent(this@MineParkCardActivity, ParkingApplyActivity::class.java)
                        intent.putExtra("subCommunityId", subCommunityId)
                        intent.putExtra("parkingData", resp.data.applicationV as Serializable)
                        // Only a card in Normal status passes its endTime as "time"; other
                        // statuses start the apply screen without it.
                        when (item.statusMenu) {
                            ParkStatusMenu.Normal -> {
                                intent.putExtra("time", item.endTime)
                            }
                            else -> {}
                        }
                        startActivity(intent)
                    } else {
                        ToastUtil.show(mContext, resp.data.renewRefuseMessage)
                    }

                }
            }

            override fun onEnd(call: Call<SimpleResp<ParkContinueData>>?) {
                // The progress dialog opened at the start of continuePark closes here whatever the
                // outcome.
                ProgressDialogUtils.cancelProgress()
            }
        })
    }

    /**
     * Does nothing if no order was picked; otherwise opens the checkout counter for the picked
     * order under request_code_pay.
     */
    fun goPay() {
        parkOrderData?.run {
            val bundle = CheckoutCounterActivity.createParamBundle(
                id, "carParking", payCategory, orderMoney, payType, true, true)

            ArouterUtils.startActivityForResult("/uama_main/CheckoutCounterActivity", bundle, this@MineParkCardActivity, request_code_pay)
        }

    }

    /**
     * The three checks are independent, and each one matches a different request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == request_code_pay && resultCode == Activity.RESULT_OK) {
            paySuccess()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2008 && data != null) {
            // Unchecked cast of the edited plate list sent back by EditeParkingNumberActivity.
            val carNumberList: List<String> = data.getSerializableExtra("carNumberList") as List<String>
            if (parkingDataList.isNotEmpty()) {
                // Replaces the plates in place on the shared card object and then redraws only the
                // header list, so the order list is not reloaded.
                parkingDataList[0].carNumList?.clear()
                parkingDataList[0].carNumList?.addAll(carNumberList)
                recycleView.adapter?.notifyDataSetChanged()
            }
        }
        // This result code reloads orders from page 1 with the spinner shown, the same as a swipe.
        if (requestCode == 191 && resultCode == 107) {
            swipeLayout.isRefreshing = true
            onRefresh()
        }

    }

    /**
     * Reports the amount of the order kept in parkOrderData; if that is null, the REAL_PAY value
     * is null.
     */
    fun paySuccess() {
        ArouterUtils.startActivity("/uama_main/PaySucessActivity", Bundle().apply {
            putString(PaySucessActivity.REAL_PAY, parkOrderData?.orderMoney)
            putBoolean("isParkOrder", true)
        })
    }

    companion object {
        const val pageSize = 20
        const val request_code_pay = 1001
        /**
         * Writes the same "parkingData" and "subCommunityId" extra keys that initialized reads.
         */
        fun startMineParkCardActivity(activity: Activity, item: ParkingData, subCommunityId: String) {
            var intent = Intent(activity, MineParkCardActivity::class.java)
            intent.putExtra("parkingData", item as Serializable)
            intent.putExtra("subCommunityId", subCommunityId)
            activity.startActivity(intent)
        }
    }

}
