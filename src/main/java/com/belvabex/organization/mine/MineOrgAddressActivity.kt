/*
 * Shows an organization's addresses in two tabs, one for valid addresses and one for those under
 * audit, each a MineOrgAddressFragment filled through setData. The list comes from the launching
 * intent, or from MineOrgViewModel when the intent list is empty; the view model's LiveData
 * results go to getAddressListSuccess or onDefaultError. orgAddressList is the single shared
 * state: updateAddress, houses returned from the add screen and the back press all read or rewrite
 * it. isUpdate records any change, so onBackPressed hands the whole list back with RESULT_OK;
 * otherwise the caller gets no result set.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.Fragment

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.CommonFragmentAdapter
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.organization.mine.di.OrgInfoAddress
import com.belvabex.organization.mine.di.getInValidList
import com.belvabex.organization.mine.di.getValidList

import kotlinx.android.synthetic.main.org_address_activity.*

import java.io.Serializable

class MineOrgAddressActivity : OrganizationBaseActivity() {
    /**
     * Holds valid and under-audit entries together; getValidList and getInValidList split it for
     * the two tabs.
     */
    private val orgAddressList: MutableList<OrgAddress> = mutableListOf()
    val fragmentsList: ArrayList<Fragment> = ArrayList()
    private lateinit var orgId: String
    /**
     * Set by updateAddress and by an accepted add result; onBackPressed checks it to decide
     * whether to return the list.
     */
    private var isUpdate: Boolean = false
    private lateinit var mineOrgViewModel: MineOrgViewModel
    lateinit var orgTag:String

    override fun getLayoutId(): Int {
        return R.layout.org_address_activity
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    /**
     * The intent must carry orgId and orgTag, because both are assigned to non-null properties
     * here.
     */
    override fun initialized() {
        title_bar.customStyleWithLeft(this, getString(R.string.org_address))
        title_bar.leftLayout.setOnClickListener { onBackPressed() }
        orgId = intent.getStringExtra("orgId")
        intent.getSerializableExtra("orgAddressList")?.let {
            orgAddressList.addAll(it as MutableList<OrgAddress>)
        }
        orgTag = intent.getStringExtra("orgTag")
        // Index 0 is the valid tab and index 1 the audit tab, matching the order of tabArray; the
        // casts below rely on this order.
        fragmentsList.add(MineOrgAddressFragment())
        fragmentsList.add(MineOrgAddressFragment())

        val tabArray = arrayOf(
            getString(R.string.org_valid_address), getString(R.string.org_audit)
        )

        vPager.adapter = CommonFragmentAdapter(supportFragmentManager, fragmentsList, tabArray)
        um_tab.setViewPage(vPager)

        tx_add_address.setOnClickListener {
            // A new address can only be added while nothing is under audit; otherwise a toast
            // explains why.
            if (orgAddressList.getInValidList().isEmpty())
                OrgAddressActivity.startOrgAddressActivityForResult(this, orgTag = orgTag)
            else ToastUtil.show(mContext, getString(R.string.org_audit_in_explain))
        }
        // The view model, its observers and the progress dialog are set up only when no list was
        // passed in.
        if (orgAddressList.isEmpty()) {
            mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get(MineOrgViewModel::class.java)
            observe(this,mineOrgViewModel.orderAddressList,::getAddressListSuccess)
            observe(this,mineOrgViewModel.defaultError,::onDefaultError)
            ProgressDialogUtils.showProgress(this)
            mineOrgViewModel.getOrgAddressList(orgId)
        } else {
            (fragmentsList[0] as MineOrgAddressFragment).setData(orgAddressList.getValidList(), orgId,
                orgAddressList.getInValidList().isEmpty())
            (fragmentsList[1] as MineOrgAddressFragment).setData(orgAddressList.getInValidList(), orgId,
                orgAddressList.getInValidList().isEmpty())
        }
    }


    /**
     * Replaces the whole list and refreshes both tabs; the last argument is true only when nothing
     * is under audit. A null list leaves the data untouched, but the dialog is still closed.
     */
    private fun getAddressListSuccess(addressList: List<OrgAddress>?) {
        ProgressDialogUtils.cancelProgress()
        addressList?.let {
            orgAddressList.clear()
            orgAddressList.addAll(addressList)
            (fragmentsList[0] as MineOrgAddressFragment).setData(orgAddressList.getValidList(), orgId,
                orgAddressList.getInValidList().isEmpty())
            (fragmentsList[1] as MineOrgAddressFragment).setData(orgAddressList.getInValidList(), orgId,
                orgAddressList.getInValidList().isEmpty())
        }
    }

    private fun onDefaultError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    /**
     * Takes the given list as the new valid part and appends the current under-audit entries after
     * it, then reuses getAddressListSuccess. For example, 3 given entries plus 2 under audit give
     * a list of 5 with the valid ones first.
     */
    fun updateAddress(inOrgAddressList: List<OrgAddress>) {
        val addressList = mutableListOf<OrgAddress>()
        addressList.addAll(inOrgAddressList)
        addressList.addAll(orgAddressList.getInValidList())
        getAddressListSuccess(addressList)
        isUpdate = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // this result belongs to the first fragment, pass it on
        if (requestCode == 1012) {
            fragmentsList[0].onActivityResult(requestCode, resultCode, data)
            return
        }
        // 1011 is the add screen's request code; any other code, or a result other than RESULT_OK,
        // is ignored.
        if (Activity.RESULT_OK == resultCode && requestCode == 1011) {
            data?.let {
                val orgInfoAddress = it.getSerializableExtra("orgInfoAddress") as OrgInfoAddress
                // For the list [A(c1), B(c2), C(c1)] and a new house in c1, position ends at 2, so
                // the new houses are inserted at index 2, before C.
                var position = -1
                // last index of an address in the same community
                orgAddressList.map {
                    if (orgInfoAddress.communityId == it.communityId) {
                        position = orgAddressList.indexOf(it)
                    }
                }
                val addAddressList = orgInfoAddress.houseList.map {
                    val houseAddress = it.houseAddress
                    val houseId = it.houseId
                    val communityName = orgInfoAddress.communityName
                    val communityId = orgInfoAddress.communityId
                    // The boolean flag becomes the "1"/"0" string that OrgAddress stores.
                    val isDefault = if (it.isDefault) "1" else "0"
                    OrgAddress(
                        communityId = communityId,
                        communityName = communityName,
                        isDefault = isDefault,
                        houseId = houseId,
                        houseName = houseAddress,
                        houseAddress = houseAddress
                    )
                }
                if (position != -1) {
                    // skip houses that are already in the list
                    val nexList = addAddressList.filter { add ->
                        !orgAddressList.any { org ->
                            add.houseId == org.houseId
                        }
                    }
                    // Duplicate houseIds are filtered only in this branch; when the community is
                    // not yet in the list, every new house is appended.
                    orgAddressList.addAll(position, nexList)
                } else {
                    orgAddressList.addAll(addAddressList)
                }
                // Only the valid tab is refreshed, because adding houses leaves the under-audit
                // entries unchanged.
                isUpdate = true
                (fragmentsList[0] as MineOrgAddressFragment).setData(orgAddressList.getValidList(), orgId,
                    orgAddressList.getInValidList().isEmpty())
            }
        }
    }

    override fun onBackPressed() {
        if (isUpdate) {
            val intent = Intent()
            // The returned list includes the under-audit entries as well as the valid ones.
            intent.putExtra("orgAddressList", orgAddressList as Serializable)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    companion object {
        const val Request_MineOrgAddressActivity = 1013
        /**
         * Callers must match Request_MineOrgAddressActivity in their onActivityResult to receive
         * the updated list.
         */
        fun startOrgChooseHouseActivityForResult(activity: Activity, orgId: String, orgAddressList: List<OrgAddress>,orgTag:String) {
            val intent = Intent(activity, MineOrgAddressActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgAddressList", orgAddressList as Serializable)
            intent.putExtra("orgTag", orgTag)
            activity.startActivityForResult(intent, Request_MineOrgAddressActivity)
        }
    }
}
