/*
 * Lets the user pick one or more houses of a project and returns the checked ones to the caller. A
 * caller starts it through the companion helper, which packs the project id and an optional list
 * of already-chosen houses into the bundle. initialized reads those extras and asks the view model
 * to search the project. setHouseInfoList checks each loaded house whose houseId matches a
 * passed-in house, then fills the list the adapter shows. Search hands that list onward, and an
 * accepted result replaces its contents.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.common.ToastUtil
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.entity.setGroupId
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.adapter.OrgHouseAdapter
import com.belvabex.organization.mine.di.MineOrgViewModel

import kotlinx.android.synthetic.main.org_choose_house_activity.*

import java.io.Serializable

/**
 * The route string must stay identical to the one used in startOrgChooseHouseActivityForResult.
 */
@Route(path = "/uama_organization/OrgChooseHouseActivity")
class OrgChooseHouseActivity : OrganizationBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.org_choose_house_activity
    }

    override fun initMVP() {
        super.initMVP()
        // Injection here supplies the viewModelFactory that initialized uses to build the view
        // model.
        organizationComponent.inject(this)
    }

    private lateinit var mineOrgViewModel: MineOrgViewModel
    private lateinit var projectId: String
    /**
     * The adapter holds this same list object, so it is only changed in place (addAll, clear) and
     * never reassigned.
     */
    private val hoseInfoMList = mutableListOf<HouseInfo>()
    /**
     * Houses preselected by the caller; stays empty when none were passed.
     */
    private var intentHouseList = mutableListOf<HouseInfo>()
    private lateinit var orgHouseAdapter: OrgHouseAdapter

    override fun initialized() {

        // Confirm with nothing checked shows a hint toast and keeps the screen open instead of
        // returning an empty result.
        title_bar.customStyleWithRightText(this, getString(R.string.org_choose_house),getString(R.string.org_sure), View.OnClickListener {
            val getCheckedHouseInfoList = getCheckedHouseInfoList()
            if (getCheckedHouseInfoList.isEmpty()) {
                ToastUtil.show(mContext, getString(R.string.org_choose_house_hint))
                return@OnClickListener
            }
            val intent = Intent()
            // The caller reads the checked houses back under the "infoList" key.
            intent.putExtra("infoList", getCheckedHouseInfoList as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        })

        recycler_view.layoutManager = LinearLayoutManager(this)
        orgHouseAdapter = OrgHouseAdapter(this, hoseInfoMList)
        recycler_view.adapter = orgHouseAdapter
        // The sticky header decoration is built on the same adapter instance that draws the rows.
        val headersDecor = StickyRecyclerHeadersDecoration(orgHouseAdapter)
        recycler_view.addItemDecoration(headersDecor)

        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get(MineOrgViewModel::class.java)
        // Loaded houses go to setHouseInfoList and failures to onError.
        observe(this@OrgChooseHouseActivity, mineOrgViewModel.houseInfoList, ::setHouseInfoList)
        observe(this@OrgChooseHouseActivity, mineOrgViewModel.defaultError, ::onError)
        projectId = intent.getStringExtra("projectId")
        mineOrgViewModel.searchHouse(projectId)
        // A missing extra falls back to an empty list, so no house is preselected.
        intentHouseList = intent.extras?.getSerializable("houseInfoList") as MutableList<HouseInfo>? ?: mutableListOf()

        tx_search.setOnClickListener {
            // Search opens only after houses have loaded, since it is given the current list.
            if(hoseInfoMList.isNotEmpty()) { //有默认数据
                OrgSearchHouseActivity.startOrgSearchHouseActivityForResult(this@OrgChooseHouseActivity, hoseInfoMList)
            }
        }

    }

    private fun setHouseInfoList(houseInfoList: List<HouseInfo>?) {
        load_view.loadComplete()
        if (!houseInfoList.isEmpty()) {
            if (intentHouseList.isNotEmpty()) {
                //默认选中由界面传递过来的房屋集合
                val houseInfoListItems: ListIterator<HouseInfo> = houseInfoList!!.listIterator()
                while (houseInfoListItems.hasNext()) {
                    val houseInfoMItem = houseInfoListItems.next()
                    for (it in intentHouseList) {
                        if (it.houseId == houseInfoMItem.houseId) {
                            houseInfoMItem.isCheck = true
                            break
                        }
                    }
                }
            }
            // Results are appended, then setGroupId runs over the whole list before the adapter is
            // told to redraw.
            hoseInfoMList.addAll(houseInfoList!!)
            hoseInfoMList.setGroupId()
            orgHouseAdapter.notifyDataSetChanged()
        } else {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
    }

    /**
     * A failed request shows the no-data view and toasts the response message.
     */
    private fun onError(baseResp: BaseResp?) {
        load_view.loadCompleteNoData(getString(R.string.org_no_data))
        ToastUtil.show(mContext, baseResp?.msg)
    }

    /**
     * Keeps the list order of the checked houses; returns an empty list when none is checked.
     */
    private fun getCheckedHouseInfoList(): List<HouseInfo> {
        val checkedHouseList = mutableListOf<HouseInfo>()
        hoseInfoMList.forEach {
            if (it.isCheck) {
                checkedHouseList.add(it)
            }//循环选中状态
        }
        return checkedHouseList
    }

    companion object {

        /**
         * Request code the calling activity should compare in its own onActivityResult.
         */
        const val Request_Code_House = 1013
        fun startOrgChooseHouseActivityForResult(
            activity: Activity,
            projectId: String,
            houseInfoList: List<HouseInfo>? = null
        ) {
            val bundle = Bundle()
            bundle.putSerializable("projectId", projectId)
            // The key is left out when no list is given, which leads to an empty preselection.
            houseInfoList?.let {
                bundle.putSerializable("houseInfoList", it as Serializable)
            }
            ArouterUtils.startActivityForResult("/uama_organization/OrgChooseHouseActivity", bundle, activity, Request_Code_House)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result with data for this request code is taken, and it replaces the whole
        // list.
        if ((requestCode == 1014) && (resultCode == RESULT_OK) && (data != null)) {
            val pInfo = data.getSerializableExtra("houseInfoList") as MutableList<HouseInfo>
            hoseInfoMList.clear()
            hoseInfoMList.addAll(pInfo)
            orgHouseAdapter.notifyDataSetChanged()
        }

    }

}
