/*
 * Fills a "mine" home screen from a MineHomeInfo, or resets it to a logged-out state.
 * MineHomeFragment drives it through overridden hooks: getLayoutId picks the layout, childConfig
 * wires the settings icon and pull-to-refresh, showInfo and showNoLoginView fill the views, and
 * the loading hooks drive the refresh spinner. showInfo also stores the current organization and
 * party organization, which the getters hand back to the base class. Every lookup goes through
 * view!!, so these hooks must run only while the fragment's view exists.
 */
package com.belvabex.mine.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.OnClick

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.business.BusinessValueUtil
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.CurrentOrgInfo
import com.belvabex.common.utils.ProductUtils
import com.belvabex.common.view.UamaImageView
import com.belvabex.common.view.UamaRefreshView
import com.belvabex.common.view.gridpasswordview.Util
import com.belvabex.mine.R
import com.belvabex.mine.bean.MineHomeInfo
import com.belvabex.mine.bean.MineUpdateNum
import com.belvabex.mine.bean.PartyOrgInfo

class MineHomeStyle2Fragment : MineHomeFragment() {
    /**
     * Set only by showInfo, and only when the info carries a current organization.
     */
    private lateinit var currentOrgInfo: CurrentOrgInfo
    /**
     * Set together with orgId, and only for an approved party member whose info carries party
     * organization data.
     */
    private lateinit var mPartyOrgInfo: PartyOrgInfo
    private lateinit var orgId: String

    companion object {
        fun newInstance(): MineHomeFragment {
            return MineHomeStyle2Fragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_main2
    }

    /**
     * Shows the wallet and score rows only when the matching business switch is on, and removes
     * them from the layout otherwise.
     */
    override fun updateBusinessUI() {
        view!!.findViewById<LinearLayout>(R.id.mWalletLayout).visibility = if (BusinessValueUtil.hasWalletCharge()) View.VISIBLE else View.GONE
        view!!.findViewById<LinearLayout>(R.id.mScoreLayout).visibility = if (BusinessValueUtil.hasUserIntegral()) View.VISIBLE else View.GONE
    }


    /**
     * Pull-to-refresh triggers refreshData. The organization check row starts hidden until
     * showInfo decides otherwise.
     */
    override fun childConfig() {
        view!!.findViewById<ImageView>(R.id.mSettingIcon).setOnClickListener {
            toSettingActivity()
        }
        setCheckRedPointLayoutVisible(false)
        view!!.findViewById<UamaRefreshView>(R.id.mRefreshView).addOnRefreshListener {
            refreshData()
        }
    }

    override fun setMyInvoiceGone() {
        view!!.findViewById<LinearLayout>(R.id.my_invoice).visibility = View.GONE
    }

    /**
     * Resets every field to fixed prompt text and zero counts, then ends any refresh in progress
     * so the spinner does not stay on.
     */
    override fun showNoLoginView() {
        view!!.findViewById<TextView>(R.id.mOrgView).text = "请登录"
        setCheckRedPointLayoutVisible(false)
        view!!.findViewById<TextView>(R.id.mUserName).text = "请登录"
        view!!.findViewById<TextView>(R.id.mMoneyTv).text = "0"
        view!!.findViewById<TextView>(R.id.mRedPacketTv).text = "0"
        view!!.findViewById<TextView>(R.id.mScoreTv).text = "0"
        view!!.findViewById<TextView>(R.id.my_invoice_hint).text = "查看我的发票"
        view!!.findViewById<TextView>(R.id.my_bill_hint).text = "查看我的账单"
        hideLoading()
    }

    /**
     * The check row and the background height change together, so they must always be set through
     * this method. The red dot is hidden first, and a caller that wants it shown sets it
     * afterwards.
     */
    private fun setCheckRedPointLayoutVisible(visible: Boolean) {
        view!!.findViewById<LinearLayout>(R.id.mCheckRedPointLayout).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<TextView>(R.id.mCheckRedPoint).visibility = View.GONE
        // The background grows when the organization check row is shown
        val bgHeight = if (visible) 213 else 190
        // The layout params are written back so the view picks up the new height.
        val layoutParams = view!!.findViewById<ImageView>(R.id.mBgImage).layoutParams
        layoutParams.height = Util.dp2px(mContext, bgHeight)
        view!!.findViewById<ImageView>(R.id.mBgImage).layoutParams = layoutParams
    }

    /**
     * A null info leaves the screen unchanged.
     */
    override fun showInfo(info: MineHomeInfo?) {
        info ?: return
        if (info.currentOrgInfo != null) {
            this.currentOrgInfo = info.currentOrgInfo
            view!!.findViewById<TextView>(R.id.mOrgView).text = info.currentOrgInfo.orgName
            // Any nonzero count shows the check row, but only a positive count shows the dot. For
            // example, 2 shows the row and the dot, -1 shows only the row, and 0 or a missing menu
            // hides both.
            if (info.currentOrgInfo.structMenu != null && info.currentOrgInfo.structMenu.count != 0) {
                setCheckRedPointLayoutVisible(true)
                view!!.findViewById<TextView>(R.id.mCheckRedPoint).visibility = if (info.currentOrgInfo.structMenu.count > 0) View.VISIBLE else View.GONE
            } else {
                setCheckRedPointLayoutVisible(false)
            }
        } else {
            // Without an organization, a relation prompt from resources is shown instead.
            view!!.findViewById<TextView>(R.id.mOrgView).text = mContext.getString(R.string.uama_mine_relation)
            setCheckRedPointLayoutVisible(false)
        }

        view!!.findViewById<TextView>(R.id.mUserName).text = info.nickName
        view!!.findViewById<UamaImageView>(R.id.mHeadIcon).setImage(info.headPicName)
        view!!.findViewById<TextView>(R.id.mRedPacketTv).text = info.redPacketCount.toString()
        // The money value is formatted with thousands separators, while the red packet and score
        // counts are shown as plain numbers.
        view!!.findViewById<TextView>(R.id.mMoneyTv).text = ProductUtils.getThousandsMoneyStyle(info.money)
        view!!.findViewById<TextView>(R.id.mScoreTv).text = info.integralCnt.toString()
        // Only the exact status "1", compared without regard to case, stores the party
        // organization. Any other status keeps the values from an earlier call.
        if ("1".equals(DataConstants.getCurrentUser().partyMemberAuthApproveStatus, ignoreCase = true) && info.currentPartyOrgInfo != null) {
            orgId = info.currentPartyOrgInfo.partyOrgId
            mPartyOrgInfo = info.currentPartyOrgInfo
        }
        view!!.findViewById<TextView>(R.id.my_invoice_hint).text = "查看发票信息"
        view!!.findViewById<TextView>(R.id.my_bill_hint).text = "查看历史账单"
    }

    override fun getCurrentOrgInfo(): CurrentOrgInfo? {
        return if (::currentOrgInfo.isInitialized) currentOrgInfo else null
    }

    override fun getPartyOrgInfo(): PartyOrgInfo? {
        return if (::mPartyOrgInfo.isInitialized) mPartyOrgInfo else null
    }

    override fun getOrgId(): String? {
        return if (::orgId.isInitialized) orgId else null
    }

    /**
     * This layout shows no update counts, so the call does nothing.
     */
    override fun updateNumber(updateNum: MineUpdateNum?) {

    }

    override fun showLoading() {
        // The call is skipped when no refresh view is found.
        view!!.findViewById<UamaRefreshView>(R.id.mRefreshView)?.let { it.isRefreshing = true }
    }

    override fun hideLoading() {
        view!!.findViewById<UamaRefreshView>(R.id.mRefreshView).isRefreshing = false
    }

    override fun showMessage(msg: String?) {
        ToastUtil.show(context, msg)
    }

    /**
     * Each Butter Knife binding below routes a view's click to the base class handler unchanged.
     */
    @OnClick(R.id.mCheckRedPointLayout)
    override fun clickCheckOrganizationLayout() {
        super.clickCheckOrganizationLayout()
    }

    @OnClick(R.id.mOrgView)
    override fun clickOrganizationLayout() {
        super.clickOrganizationLayout()
    }

    @OnClick(R.id.mScoreLayout)
    override fun clickScoreLayout() {
        super.clickScoreLayout()
    }

    @OnClick(R.id.mRedPacketLayout)
    override fun clickRedPacketLayout() {
        super.clickRedPacketLayout()
    }

    @OnClick(R.id.mWalletLayout)
    override fun clickWalletLayout() {
        super.clickWalletLayout()
    }

    /**
     * The settings icon, user name and avatar all open the account action.
     */
    @OnClick(R.id.mSettingIcon, R.id.mUserName, R.id.mHeadIcon)
    override fun clickAccountLayout() {
        super.clickAccountLayout()
    }

    @OnClick(R.id.my_order)
    override fun clickOrderLayout() {
        super.clickOrderLayout()
    }

    @OnClick(R.id.my_bill)
    override fun clickBillLayout() {
        super.clickBillLayout()
    }

    @OnClick(R.id.my_express)
    override fun clickExpressLayout() {
        super.clickExpressLayout()
    }

    @OnClick(R.id.my_interaction)
    override fun clickInteractionLayout() {
        super.clickInteractionLayout()
    }

    @OnClick(R.id.my_invoice)
    override fun clickInvoiceLayout() {
        super.clickInvoiceLayout()
    }

    @OnClick(R.id.my_address)
    override fun clickAddressLayout() {
        super.clickAddressLayout()
    }
}
