/*
 * Each style's initialized first binds its views, then lets the style configure itself and draw
 * the business rows, then loads data. Loading is a chain of two requests. The first fetches the
 * user's profile, stored when present. Only after it succeeds does the second fetch the tab's own
 * info, which the style shows, and the style's loading indicator spans both requests. Most row
 * handlers check sign-in first through signedOut and open their screen by route path. The unbinder
 * is the only state, held from initialized to onDestroyView.
 */
package com.belvabex.mine.home

import android.os.Bundle
import butterknife.ButterKnife
import butterknife.Unbinder
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp
import com.belvabex.common.base.BaseFragment
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.CurrentOrgInfo
import com.belvabex.common.entity.UserInfo
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.RolesUtil
import com.belvabex.mine.api.MineHomeService
import com.belvabex.mine.bean.MineHomeInfo
import com.belvabex.mine.bean.MineUpdateNum
import com.belvabex.mine.bean.PartyOrgInfo
import retrofit2.Call

/**
 * The Mine tab's logic, whatever its look: loads the signed-in user and what the tab shows from the
 * server (or shows the signed-out state), and opens each row's screen. A style gives the layout and
 * fills it through the hooks; its views' clicks come through its ButterKnife binding.
 */
abstract class MineHomeFragment : BaseFragment() {
    /**
     * Set in initialized, then released and cleared in onDestroyView; null outside that span.
     */
    private var unbinder: Unbinder? = null

    /**
     * Also called from MainActivity on a business-value event, only while this fragment has a
     * view.
     */
    abstract fun updateBusinessUI()
    /**
     * Runs after ButterKnife has bound the style's views and before any data is drawn.
     */
    abstract fun childConfig()
    abstract fun setMyInvoiceGone()
    abstract fun showNoLoginView()
    /**
     * Receives the response's data as is, which may be null.
     */
    abstract fun showInfo(info: MineHomeInfo?)
    abstract fun getCurrentOrgInfo(): CurrentOrgInfo?
    abstract fun getPartyOrgInfo(): PartyOrgInfo?
    abstract fun getOrgId(): String?
    abstract fun updateNumber(updateNum: MineUpdateNum?)
    /**
     * Each refreshData that passes the sign-in check makes one showLoading, matched by one
     * hideLoading on whichever path ends it.
     */
    abstract fun showLoading()
    abstract fun hideLoading()
    abstract fun showMessage(msg: String?)

    override fun initialized() {
        // Needs the fragment's view to exist; with none, !! throws.
        unbinder = ButterKnife.bind(this, view!!)
        childConfig()
        updateBusinessUI()
        refreshData()
    }

    override fun onDestroyView() {
        // ButterKnife's unbind clears the bound view fields; nulling the reference makes a repeat
        // call do nothing.
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    /** Loads the user, then the tab's data; signed out, the tab shows its signed-out state. */
    fun refreshData() {
        // Signed out, no request is made and no loading is shown.
        if (!RolesUtil.isLogin()) {
            showNoLoginView()
            return
        }
        showLoading()
        val service = RetrofitManager.createService(MineHomeService::class.java)
        AdvancedRetrofitHelper.enqueue(this, service.getUserInfo(), object : SimpleRetrofitCallback<SimpleResp<UserInfo>>() {
            override fun onSuccess(call: Call<SimpleResp<UserInfo>>?, resp: SimpleResp<UserInfo>) {
                // The user is stored only when the response carries one, but the second request
                // goes ahead either way.
                resp.data?.let { DataConstants.setCurrentUser(it) }
                // Started only from the first call's success, so the tab's info is always fetched
                // after the user call succeeds.
                AdvancedRetrofitHelper.enqueue(this@MineHomeFragment, service.getMineHomeInfo(), object : SimpleRetrofitCallback<SimpleResp<MineHomeInfo>>() {
                    override fun onSuccess(call: Call<SimpleResp<MineHomeInfo>>?, resp: SimpleResp<MineHomeInfo>) {
                        showInfo(resp.data)
                    }

                    override fun onError(call: Call<SimpleResp<MineHomeInfo>>?, errorCode: String?, msg: String?) {
                        showMessage(msg)
                    }

                    // Hides the loading begun in refreshData at the end of this second call, so it
                    // stays up across both calls.
                    override fun onEnd(call: Call<SimpleResp<MineHomeInfo>>?) {
                        hideLoading()
                    }
                })
            }

            // A failed first call never starts the second, so the loading is hidden here instead.
            override fun onError(call: Call<SimpleResp<UserInfo>>?, errorCode: String?, msg: String?) {
                hideLoading()
                showMessage(msg)
            }
        })
    }

    /** Signed out, opens the sign-in entry and answers true: the row stops there. */
    private fun signedOut(): Boolean {
        // Signed in, it answers false and the caller carries on to its screen.
        if (RolesUtil.isLogin()) return false
        RolesUtil.loginInterceptor(activity)
        return true
    }

    fun toSettingActivity() {
        ArouterUtils.startActivity("/uama_mine/SettingActivity")
    }

    /** The members of the current organisation waiting to be checked. */
    open fun clickCheckOrganizationLayout() {
        val bundle = Bundle()
        // A missing organisation sends an empty id and name; unlike most rows, no sign-in check
        // comes first.
        bundle.putString("orgId", getCurrentOrgInfo()?.orgId ?: "")
        bundle.putString("orgName", getCurrentOrgInfo()?.orgName ?: "")
        bundle.putBoolean("isFromMineFragment", true)
        ArouterUtils.startActivity("/uama_organization/OrgWaitVerifyActivity", bundle)
    }

    /** The party organisation's page for an approved party member, else my organisations. */
    open fun clickOrganizationLayout() {
        if (signedOut()) return
        val party = getPartyOrgInfo()
        // A present party record goes with the org id from getOrgId, which may be null.
        if (party != null) {
            val bundle = Bundle()
            bundle.putSerializable("mPartyOrgInfo", party)
            bundle.putString("orgId", getOrgId())
            ArouterUtils.startActivity("/uama_mine/PartyIntroActivity", bundle)
        } else {
            ArouterUtils.startActivity("/uama_organization/MineOrganizationActivity")
        }
    }

    open fun clickScoreLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_mine/MyScoreActivity")
    }

    open fun clickRedPacketLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_mine_app/MyRedPacketActivity")
    }

    open fun clickWalletLayout() {
        if (signedOut()) return
        val bundle = Bundle()
        // Without an organisation, the wallet opens with an empty bundle.
        getCurrentOrgInfo()?.let { bundle.putSerializable("orgInfo", it) }
        ArouterUtils.startActivity("/uama_mine/MyWalletActivity", bundle)
    }

    open fun clickAccountLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_mine/PersonalInfoActivity")
    }

    open fun clickOrderLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_main/MyOrderActivity")
    }

    open fun clickBillLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_mine_app/MyBillActivity")
    }

    open fun clickExpressLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_mine_app/MyExpressActivity")
    }

    open fun clickInteractionLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_neighbour/MyInteractionActivity")
    }

    open fun clickInvoiceLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_main/MineInvoiceActivity")
    }

    open fun clickAddressLayout() {
        if (signedOut()) return
        ArouterUtils.startActivity("/uama_organization/OrgAddressActivity")
    }
}
