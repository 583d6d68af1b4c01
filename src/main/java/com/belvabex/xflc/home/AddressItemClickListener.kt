package com.belvabex.xflc.home

import android.view.View
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.xflc.MainFramentService
import com.belvabex.xflc.bean.MyOrgAddress

/**
 * A tap on a house of the choose-house list: asks the server to make it the current house;
 * AddressSelectCallback takes the answer.
 */
class AddressItemClickListener(
    private val fromPayment: Boolean,
    private val adapter: RecycleCommonAdapter<MyOrgAddress>,
    private val address: MyOrgAddress,
    private val activity: MainChooseAddressActivity,
    private val item: OrgAddress
) : View.OnClickListener {

    override fun onClick(v: View?) {
        ProgressDialogUtils.showProgress(activity)
        AdvancedRetrofitHelper.enqueue(
            activity,
            RetrofitManager.createService(MainFramentService::class.java).changeCurrentHouse(address.orgId, item.houseId),
            AddressSelectCallback(activity, address, item)
        )
    }
}
