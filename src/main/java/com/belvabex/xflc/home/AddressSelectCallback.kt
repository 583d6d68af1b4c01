/*
 * Handles a successful request to switch the selected house. It updates the selection flags in the
 * activity's addressList, redraws the list, saves the new community and records it in the address
 * history. It then either posts a CommunityInfoEntity (when the screen was opened from payment) or
 * opens the main activity. Last, it posts ChangeUserOrgAddress and closes the screen.
 */
package com.belvabex.xflc.home

import android.os.Bundle

import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp

import com.belvabex.common.constant.DataConstants
import com.belvabex.common.event.EventUtils
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.organization.mine.di.transToOwnerUserAddressBean
import com.belvabex.xflc.bean.MyOrgAddress

import retrofit2.Call

import org.greenrobot.eventbus.EventBus

class AddressSelectCallback(private val activity: MainChooseAddressActivity,
                            private val address: MyOrgAddress,
                            private val item: OrgAddress
) : SimpleRetrofitCallback<BaseResp>() {


    override fun onSuccess(call: Call<BaseResp>?, resp: BaseResp?) {
        super.onSuccess(call, resp)
        activity!!.addressList.forEach {
            // Only the organization whose orgId matches becomes current. In every organization,
            // only houses whose houseId equals the tapped house's id stay default. For example,
            // tapping house 7 in org 3 clears the default flags in all other orgs.
            it.currentOrg = it.orgId == address.orgId
            it.addressList.forEach { address ->
                address.defaultHouse = address.houseId == item!!.houseId
            }
        }
        activity!!.addressAdapter.notifyDataSetChanged()
        // Saves the community id, name and house id together with the parent organization's id.
        DataConstants.updateCommunity(item!!.communityId, item!!.communityName, item!!.houseId, address.orgId)
        PreferenceUtils.putOrgAddressHistory(item!!.transToOwnerUserAddressBean(address.orgId, address.orgName))

        // When opened from payment, the chosen community is sent back as an event instead of
        // opening a new screen.
        if (activity.fromPayment) {
            val entity = EventUtils.CommunityInfoEntity()
            entity!!.communityId = item!!.communityId
            entity!!.orgId = address.orgId
            entity!!.role = 2
            entity!!.subTitle = item!!.communityName
            entity!!.title = address.orgName
            entity!!.communityAddress = item!!.houseName
            EventBus.getDefault().post(entity)
        } else if (!activity.fromPayment) {
            val arg = Bundle()
            arg.putInt("TAB_SELECT", 0)
            // Opens the main activity with TAB_SELECT set to 0.
            ArouterUtils.startActivity("/uama_main/MainActivity", arg)
        }
        //修改选中之后 则需要刷新选中小区地址
        EventBus.getDefault().post(EventUtils.ChangeUserOrgAddress())

        // The activity is finished only after both events are posted and navigation has started.
        activity!!.finish()

    }

    override fun onEnd(call: Call<BaseResp>?) {
        super.onEnd(call)
        // Closes the progress dialog through the same ProgressDialogUtils that the activity uses
        // while loading.
        ProgressDialogUtils.cancelProgress()
    }
}
