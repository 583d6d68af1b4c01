/*
 * Shows the user's organizations as a list, each row holding its own nested list of houses, loaded
 * once from getMyOrgOwnerAsset when the screen is initialized. The outer adapter and the
 * addressList it wraps are public state: AddressSelectCallback changes the currentOrg and
 * defaultHouse flags in place and then calls addressAdapter.notifyDataSetChanged to redraw. Each
 * house row gets an AddressItemClickListener that carries the fromPayment flag, the outer adapter,
 * the parent organization and this activity.
 */
package com.belvabex.xflc.home

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleListResp

import com.braberel.R
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.ray.common.ui.helper.RoundBackgroundColorSpan
import com.ray.common.ui.utils.Dimension
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.xflc.MainFramentService
import com.belvabex.xflc.bean.MyOrgAddress

import kotlinx.android.synthetic.main.activity_main_choose_address.*

import retrofit2.Call

@Route(path = "/uama_main/MainChooseAddressActivity")
class MainChooseAddressActivity : BaseActivity() {
    /**
     * Set in initialized before the request is queued, so onSuccess and the click listeners always
     * find it assigned.
     */
    lateinit var addressAdapter: RecycleCommonAdapter<MyOrgAddress>
    /**
     * The outer adapter keeps this exact list instance, so new data is copied into it with clear
     * and addAll. Assigning a new list would leave the adapter showing the old one.
     */
    public var addressList: MutableList<MyOrgAddress> = mutableListOf()
    /**
     * Comes from the "fromPayment" extra and is false when the extra is missing.
     * AddressSelectCallback reads it to choose between posting an event and navigating to the main
     * screen.
     */
    internal var fromPayment = false

    override fun getLayoutId(): Int {
        return R.layout.activity_main_choose_address
    }

    override fun initialized() {
        fromPayment = intent.getBooleanExtra("fromPayment", false)
        this.title_bar.customStyleWithLeft(this, getString(R.string.select_current_address))

        recycle_view.layoutManager = LinearLayoutManager(this)
        addressAdapter = object : RecycleCommonAdapter<MyOrgAddress>(this, addressList, R.layout.home_address_item) {
            override fun convert(helper: RecycleCommonViewHolder, address: MyOrgAddress, position: Int) {
                helper.setText(R.id.tx_type_group, address.orgName)

                val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
                // An organization with no houses hides its nested list instead of showing an empty
                // block.
                if (address.addressList.isEmpty()) {
                    recyclerView.gone()
                } else {
                    recyclerView.visible()
                    with(recyclerView) {
                        // A new layout manager and adapter are built each time the row is bound,
                        // so a recycled row is rebuilt from its new organization's houses.
                        this.layoutManager = LinearLayoutManager(this@MainChooseAddressActivity)
                        this.adapter = object :RecycleCommonAdapter<OrgAddress>(this@MainChooseAddressActivity, address.addressList, R.layout.mine_choose_address_item){
                            override fun convert(helper: RecycleCommonViewHolder, item: OrgAddress, position: Int) {
                                val tv_address = helper.getView<TextView>(R.id.tx_address)
                                val tvName = helper.getView<TextView>(R.id.tvName)
                                tvName.text = address.orgName
                                // A house is marked as selected only when it is the default house
                                // and its organization is also the current one.
                                if (item!!.defaultHouse && address.currentOrg){
                                    helper.setImageResource(R.id.img_check, R.mipmap.checkadd_icon_orange)
                                } else {
                                    helper.setImageResource(R.id.img_check, 0)
                                }
                                if (item!!.defaultHouse && address.currentOrg){
                                    val spannableString = SpannableString(getString(R.string.choose_address_current_address_format1, item!!.communityAddress))
                                    // Characters 0 to 3 of the formatted text get a 12sp size and
                                    // a rounded two-colour background. The rest of the text,
                                    // including the community address, keeps the TextView's own
                                    // style.
                                    spannableString.setSpan(AbsoluteSizeSpan(Dimension.sp2px(12F).toInt()), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    spannableString.setSpan(RoundBackgroundColorSpan(Color.parseColor("#fffff0d5"), Color.parseColor("#fea500"), Dimension.dp2px(2F)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    tv_address.text = spannableString
                                } else {
                                    tv_address.text = item!!.communityAddress
                                }
                                // The listener receives the outer adapter rather than this nested
                                // one. It also gets the parent organization together with the
                                // tapped house.
                                helper.setOnItemClickListener(AddressItemClickListener(fromPayment = fromPayment, adapter = this@MainChooseAddressActivity.addressAdapter, address = address, activity = this@MainChooseAddressActivity, item = item))
                            }
                        }
                    }
                }
            }

        }
        recycle_view.adapter = addressAdapter
        // The dialog is closed in onEnd, not onSuccess, so it is also dismissed on paths where
        // onSuccess does not run.
        ProgressDialogUtils.showProgress(this)
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(MainFramentService::class.java).getMyOrgOwnerAsset(), object : SimpleRetrofitCallback<SimpleListResp<MyOrgAddress>>() {
            override fun onSuccess(call: Call<SimpleListResp<MyOrgAddress>>, resp: SimpleListResp<MyOrgAddress>) {
                super.onSuccess(call, resp)
                addressList.clear()
                // Replaces the whole list with the response. notifyDataSetChanged then rebinds
                // every organization row, which rebuilds each nested house adapter.
                addressList.addAll(resp.data)
                addressAdapter.notifyDataSetChanged()
            }

            override fun onEnd(call: Call<SimpleListResp<MyOrgAddress>>?) {
                super.onEnd(call)
                ProgressDialogUtils.cancelProgress()
            }
        })
    }
}
