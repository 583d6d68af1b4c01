/*
 * Lists the houses of one organization, loaded through FrameWorkModel, and links each house to a
 * hardware-auth screen and to a search screen. initialized reads orgId and orgName and builds an
 * adapter over authHouseList. It then subscribes getUserInfoList and getUserInfoListError to the
 * model's data and error streams and asks for the first load behind a progress dialog. Both
 * callbacks cancel the dialog, rebuild authHouseList in place, notify the adapter and stop the
 * swipe indicator. Pull-to-refresh and onRestart request the same list again.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Rect
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ConvertUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.LoadView
import com.belvabex.common.view.TitleBar
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHouseData
import com.belvabex.organization.framework.di.FrameWorkModel

class OrgAuthHouseActivity : OrganizationBaseActivity() {

    companion object {
        /**
         * Starts without a result. The "orgId" and "orgName" keys must match the ones initialized
         * reads.
         */
        fun startOrgAuthHouseActivity(context: Activity, orgId: String, orgName: String) {
            val intent = Intent(context, OrgAuthHouseActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.org_auth_house_activity
    }

    /**
     * Both values are set in initialized from the extras and fall back to an empty string when an
     * extra is missing.
     */
    private lateinit var orgId: String
    private lateinit var orgName: String

    /**
     * organizationComponent injects this activity after the base class has set up its MVP parts.
     */
    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    /**
     * Assigned in initialized. onRestart calls it, so it relies on initialized having already run.
     */
    private lateinit var frameWorkModel: FrameWorkModel

    /**
     * The adapter holds this same list, so the callbacks change it in place and notify the adapter
     * rather than replacing the adapter.
     */
    private val authHouseList = mutableListOf<AuthHouseData>()

    override fun initialized() {
        orgId = intent.getStringExtra("orgId") ?: ""
        orgName = intent.getStringExtra("orgName") ?: ""
        findViewById<TitleBar>(R.id.title_bar).customStyleWithLeft(this, orgName)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this@OrgAuthHouseActivity)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = object : RecycleCommonAdapter<AuthHouseData>(this@OrgAuthHouseActivity, authHouseList, R.layout.org_auth_house_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: AuthHouseData, position: Int) {
                helper.setText(R.id.tx_address, item.address)
                helper.setText(R.id.tx_link_number, String.format(getString(R.string.org_house_link_number), item.userCount))
                // Tapping the row and tapping tx_auth lead to different screens. A null houseId or
                // address becomes an empty string before it is passed on.
                helper.setOnItemClickListener(AuthHouseItemClickListener(this, item))

                (helper.getView(R.id.tx_auth) as TextView).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                AuthHardWareActivity.startAuthHardWareActivity(this@OrgAuthHouseActivity, orgId, item.houseId ?: "", item.address
                                        ?: "")
                            }
                        }
                )
            }
        }
        // Adds a 10dp top gap, converted to pixels for this screen, above every row except adapter
        // position 0, so the first row sits flush with the top.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position != 0)
                    outRect.top = ConvertUtils.dip2px(this@OrgAuthHouseActivity, 10f)
            }
        })

        // observe binds both callbacks to this activity's lifecycle. One callback is for the house
        // list and the other is for the error response.
        val model = ViewModelProviders.of(this, viewModelFactory)[FrameWorkModel::class.java]
        observe(this, model.authHouseList, ::getUserInfoList)
        observe(this, model.getListError, ::getUserInfoListError)
        frameWorkModel = model
        // The dialog shows only for this first load, while later reloads use the swipe indicator.
        // Each callback cancels the dialog.
        ProgressDialogUtils.showProgress(this)
        frameWorkModel.getAuthHouse(orgId)
        findViewById<TextView>(R.id.tx_search).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Hands the search screen the list as last loaded, so a search covers only
                        // houses already fetched.
                        OrgAuthHouseSearchActivity.startOrgAuthHouseSearchActivity(this@OrgAuthHouseActivity, orgId, orgName, authHouseList)
                    }
                }
        )
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                frameWorkModel.getAuthHouse(orgId)
            }
        })
    }

    /**
     * The list is cleared first so no old rows survive. A null or empty result shows org_no_data,
     * and any other result shows the rows and marks loading complete.
     */
    private fun getUserInfoList(chooseUserList: List<AuthHouseData>?) {
        ProgressDialogUtils.cancelProgress()
        authHouseList.clear()
        if (null != chooseUserList && !chooseUserList.isEmpty()) {
            authHouseList.addAll(chooseUserList)
            findViewById<LoadView>(R.id.load_view).loadComplete()
        } else
            findViewById<LoadView>(R.id.load_view).loadCompleteNoData(getString(R.string.org_no_data))
        findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    /**
     * On failure, shows the response message in a toast; baseResp may be null here. It then
     * empties the rows and shows the no-data state, so no stale list stays visible.
     */
    private fun getUserInfoListError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(this, baseResp?.msg)
        authHouseList.clear()
        findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        findViewById<LoadView>(R.id.load_view).loadCompleteNoData(getString(R.string.org_no_data))
    }

    /**
     * Reloads whenever the user comes back from another screen, such as AuthHardWareActivity. The
     * refresh indicator stays on until one of the callbacks turns it off.
     */
    override fun onRestart() {
        super.onRestart()
        frameWorkModel.getAuthHouse(orgId)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
    }
}
