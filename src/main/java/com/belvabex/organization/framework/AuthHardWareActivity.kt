/*
 * Shows the hardware authorisations for one organisation and house as tabbed pages, one per item
 * plus a final page with no data. initialized reads the intent extras, subscribes to
 * FrameWorkModel's success and error streams, then requests the list. The first successful result
 * builds the fragments and pager. Later results, fetched again in onRestart, are pushed into the
 * existing fragments instead of rebuilding them. A progress dialog is shown before each request
 * and dismissed by either callback.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.arch.lifecycle.ViewModelProviders
import cn.com.uama.retrofitmanager.bean.BaseResp
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.adapter.AuthHardPagerAdapter
import com.belvabex.organization.framework.di.AuthHardWareData
import com.belvabex.organization.framework.di.FrameWorkModel
import kotlinx.android.synthetic.main.org_auth_hardware_activity.*

class AuthHardWareActivity : OrganizationBaseActivity() {
    private lateinit var address: String
    private lateinit var orgId: String
    private lateinit var addressId: String

    private lateinit var frameWorkModel: FrameWorkModel

    // Filled only on the first successful load, so the page count stays fixed after that.
    private var fragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.org_auth_hardware_activity
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun initialized() {
        // A missing extra becomes an empty string, and the "houseId" extra is stored as addressId.
        address = intent.getStringExtra("address") ?: ""
        orgId = intent.getStringExtra("orgId") ?: ""
        addressId = intent.getStringExtra("houseId") ?: ""

        title_bar.customStyleWithLeft(this@AuthHardWareActivity, address)
        sliding_tabs.setSelectedIndicatorColors(ContextCompat.getColor(this@AuthHardWareActivity, R.color.common_color_red))
        sliding_tabs.setDistributeEvenly(false)

        // Both observers are registered before the request is sent, so its result reaches
        // getListSuccess or getListDataError.
        frameWorkModel = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
        observe(frameWorkModel.getAuthHardWareListResp, ::getListSuccess)
        observe(frameWorkModel.getListError, ::getListDataError)
        ProgressDialogUtils.showProgress(this)
        frameWorkModel.getAuthHardWareList(orgId, addressId)
    }

    private fun getListSuccess(list: List<AuthHardWareData>?) {
        ProgressDialogUtils.cancelProgress()
        // An empty list means this is the first load, so the pages are built here.
        if (fragments.isEmpty()) {
            fragments.clear()
            list?.forEach {
                fragments.add(getFragment(it))
            }
            // Trailing page with no auth data
            fragments.add(getFragment(null))
            // Tab titles come from the item names, with a null name shown as "". This gives one
            // title fewer than there are fragments, because of the trailing page.
            viewpager.adapter = AuthHardPagerAdapter(supportFragmentManager, list?.map { it.name ?: "" } ?: emptyList(), fragments)
            sliding_tabs.setViewPage(viewpager)
        } else {
            // On a refresh, fragment i gets list[i], or null once the list runs out. For example,
            // a two-item list and three fragments gives the third fragment null. Extra items
            // beyond the fragment count are dropped.
            fragments.forEachIndexed { i, item ->
                (item as AuthHardFragment).setDataByActivity(if ((list?.size
                                ?: 0) > i) list?.get(i) else null)
            }
        }
    }

    private fun getFragment(authData: AuthHardWareData?): AuthHardFragment {
        val bundle = Bundle()
        // With null data the bundle carries no "authData" key.
        authData?.let { bundle.putSerializable("authData", it) }
        val authHardFragment = AuthHardFragment()
        authHardFragment.arguments = bundle
        return authHardFragment
    }

    // On an error only the dialog is dismissed, and the current pages stay as they are.
    private fun getListDataError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
    }

    fun gotoAuthHardWareUserActivity(authData: AuthHardWareData, isGet: Boolean) {
        AuthHardWareUserActivity.startAuthHardWareGetActivity(this, orgId, addressId, authData, isGet)
    }

    // Returning to this screen reloads the list, which updates the existing fragments through the
    // refresh branch.
    override fun onRestart() {
        super.onRestart()
        ProgressDialogUtils.showProgress(this)
        frameWorkModel.getAuthHardWareList(orgId, addressId)
    }

    companion object {
        /**
         * These extra keys must match the ones read in initialized.
         */
        fun startAuthHardWareActivity(activity: Activity, orgId: String, houseId: String, address: String) {
            val intent = Intent(activity, AuthHardWareActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("orgId", orgId)
            intent.putExtra("houseId", houseId)
            activity.startActivity(intent)
        }
    }
}
