/*
 * Shows an organization's addresses in a list and lets the user edit, remove, set or cancel the
 * default house for each. The fragment owns `orgAddressList`, and the adapter and all click
 * listeners read and change that same list. `setData` fills the list and sets `orgId` and
 * `isEnable`. Default changes go through `mineOrgViewModel`, and the observers wired in
 * `onViewCreated` handle the reply. Every resulting list, including the one from an edit screen's
 * result, is handed to the host `MineOrgAddressActivity` through `updateAddress`.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.com.uama.retrofitmanager.bean.BaseResp
import com.belvabex.common.base.BaseFragment
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.DividerItemDecoration
import com.belvabex.organization.DaggerOrganizationComponent
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.organization.mine.di.OrgInfoAddress
import javax.inject.Inject

class MineOrgAddressFragment : BaseFragment() {


    /**
     * Filled by the Dagger `inject` call in `onViewCreated`, which must run before
     * `ViewModelProviders.of` reads it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    internal lateinit var mineOrgViewModel: MineOrgViewModel

    override fun getLayoutId(): Int {
        return R.layout.org_address_fragment
    }

    /**
     * Read by every click listener; while false, each tap only shows the audit toast.
     */
    internal var isEnable: Boolean = false

    /**
     * This one instance is handed to the adapter, so `setData` uses clear and addAll to keep the
     * adapter's reference valid.
     */
    internal val orgAddressList = mutableListOf<OrgAddress>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DaggerOrganizationComponent.builder()
            .build()
            .inject(this)

        mineOrgViewModel = ViewModelProviders.of(this,
            viewModelFactory)[MineOrgViewModel::class.java]
        observe(mineOrgViewModel.changeOrgDefaultHouseResp, ::onChangeDefaultSuccess)
        observe(mineOrgViewModel.defaultError, ::onDefaultError)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                LinearLayoutManager(context)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).adapter =
            MineOrgAddressAdapter(this, context, orgAddressList, R.layout.org_address_item)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(DividerItemDecoration(context, 1,
                R.drawable.common_divide_line))
    }


    /**
     * Set in `setData`; the confirm listeners pass it to `changeOrgDefaultHouse`, so `setData`
     * must run before any default change.
     */
    internal lateinit var orgId: String
    /**
     * Recorded by the set/cancel confirm listeners just before the request, so the success handler
     * knows which row to flip.
     */
    internal var changeAddressItem: OrgAddress? = null

    /**
     * Flips `isDefault` on every row matching both community and house: "1" becomes "0" and any
     * other value becomes "1". It does not notify the adapter; it passes the list to the activity
     * instead.
     */
    private fun onChangeDefaultSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        // If no item was recorded, the reply only dismisses the progress dialog.
        if (changeAddressItem == null) {
            return
        }
        orgAddressList.forEach {
            if (it.communityId == changeAddressItem?.communityId && it.houseId == changeAddressItem?.houseId) {
                it.isDefault = when (it.isDefault) {
                    AS_Default -> AS_NOT_Default
                    else -> AS_Default
                }
            }
        }
        (context as MineOrgAddressActivity).updateAddress(orgAddressList)
    }

    /**
     * On failure, only the progress dialog is dismissed, so the list keeps its old flags.
     */
    private fun onDefaultError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
    }


    override fun initialized() {

    }

    companion object {
        private const val AS_Default = "1"
        private const val AS_NOT_Default = "0"
    }


    /**
     * Before the fragment has its view, only the data is kept: onViewCreated hands that list to the
     * adapter.
     */
    fun setData(addressList: List<OrgAddress>, orgId: String, clickAble: Boolean) {
        orgAddressList.clear()
        orgAddressList.addAll(addressList)
        if (view?.findViewById<RecyclerView>(R.id.recycler_view) != null) {
            view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
        }
        this.orgId = orgId
        this.isEnable = clickAble

    }

    fun getData(): List<OrgAddress> {
        return orgAddressList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for request code 1012 that carry an intent are handled.
        if (Activity.RESULT_OK == resultCode && 1012 == requestCode) {
            data?.let {
                val orgInfoAddress =
                    data.getSerializableExtra("orgInfoAddress") as OrgInfoAddress
                // Holds the index of the first row of the edited community. Because it is the
                // first match, no removed rows come before it, so the same index is valid in
                // `filterData`. Example: [A1, A2, B1] edited for A gives 0 and [B1], and the new A
                // rows are inserted at 0.
                var replacePosition = -1
                val filterData = orgAddressList.filter {
                    if (replacePosition == -1 && it.communityId == orgInfoAddress.communityId) {
                        replacePosition = orgAddressList.indexOf(it)
                    }
                    it.communityId != orgInfoAddress.communityId
                }.toMutableList()
                // Carries over the community's current default house, using the first one only. A
                // returned house is marked "1" only if its id matches it; otherwise every new row
                // gets "0".
                val defaultHouse = orgAddressList.filter { it.communityId == orgInfoAddress.communityId && it.isDefault == "1" }.map { it.houseId }

                var defaultHouseId = ""
                if (defaultHouse.isNotEmpty()) {
                    defaultHouseId = defaultHouse[0]
                }
                val list = orgInfoAddress.houseList.map { houseInfo ->
                    OrgAddress(communityId = orgInfoAddress.communityId,
                               communityName = orgInfoAddress.communityName,
                               houseId = houseInfo.houseId,
                               houseName = houseInfo.houseAddress,
                               isDefault = if (defaultHouseId.isNotEmpty() && defaultHouseId == houseInfo.houseId) "1" else "0")
                }
                filterData.addAll(replacePosition, list)
                (context as MineOrgAddressActivity).updateAddress(filterData)
            }

        }
    }
}
