/*
 * Shows organization type groups for a set of communities and lets the user tick child types,
 * handing the ticked ones back to the caller. startOrgTypeActivity bundles the community ids and
 * any earlier picks, then opens the screen for a result. initialized reads those extras, builds a
 * list of groups with a nested list inside each, and asks the view model for the groups. When the
 * data arrives, setOrgTypeRecycle refills the shared orgTypeList and re-marks the earlier picks.
 * The title bar's confirm action collects the checked children through getCheckTypeList and
 * returns them under "childOrgTypeList" with RESULT_OK.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.view.DividerItemDecoration
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.ChildOrgType
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrgType
import com.belvabex.organization.mine.di.canChooseAble
import com.belvabex.organization.mine.di.doChildOrgType
import kotlinx.android.synthetic.main.org_type_activity.*

import java.io.Serializable
import java.util.ArrayList

@Route(path = "/uama_organization/OrgTypeActivity")
class OrgTypeActivity : OrganizationBaseActivity() {
    private lateinit var mineOrgViewModel: MineOrgViewModel
    /**
     * The same list instance is handed to typeAdapter, so it is only changed in place with clear
     * and addAll. Assigning a new list here would leave the adapter showing the old one.
     */
    private var orgTypeList: MutableList<OrgType> = mutableListOf()
    /**
     * Holds the picks passed in by the caller. It stays null when the launch bundle had no
     * "childOrgTypeList" extra.
     */
    private var childOrgTypeList: List<ChildOrgType>? = null
    private lateinit var typeAdapter: RecycleCommonAdapter<OrgType>
    private lateinit var communityIdList:ArrayList<String>
    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun getLayoutId(): Int = R.layout.org_type_activity

    override fun initialized() {
        organizationComponent.inject(this)
        title_bar.customStyleWithRightText(this, getString(R.string.org_type), getString(R.string.org_sure)) {
            // If nothing is checked, a hint toast is shown and the screen stays open. Otherwise
            // the checked list becomes the result and the screen finishes.
            getCheckTypeList().apply checkList@{
                if (isEmpty())
                    ToastUtil.show(mContext, R.string.org_company_type_hint)
                else Intent().apply {
                    // this@checkList is the list built by getCheckTypeList, not the Intent.
                    putExtra("childOrgTypeList", this@checkList as Serializable)
                    setResult(RESULT_OK, this)
                    finish()
                }
            }
        }

        intent.getSerializableExtra("childOrgTypeList")?.let {
            childOrgTypeList = it as List<ChildOrgType>
        }

        communityIdList= intent.getStringArrayListExtra("communityIdList")


        recycler_view.layoutManager = LinearLayoutManager(this)
        // The outer adapter binds one row per OrgType group, showing its tagName. Each row holds
        // its own RecyclerView for the group's children, which is hidden when the group has none.
        typeAdapter = object : RecycleCommonAdapter<OrgType>(this, orgTypeList, R.layout.org_type_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: OrgType, position: Int) {
                helper.setText(R.id.tx_type_group, item.tagName)
                val orgTypeRecycle = helper.getView(R.id.recycler_view) as RecyclerView
                if (item.list.isEmpty()) {
                    orgTypeRecycle.visibility = View.GONE
                } else {
                    orgTypeRecycle.visibility = View.VISIBLE
                    orgTypeRecycle.layoutManager = LinearLayoutManager(this@OrgTypeActivity)
                    if (orgTypeRecycle.getTag(R.id.recycler_view) == null) {
                        orgTypeRecycle.addItemDecoration(DividerItemDecoration(this@OrgTypeActivity, 1, R.drawable.common_divide_line))
                        orgTypeRecycle.setTag(R.id.recycler_view, true)
                    }
                    orgTypeRecycle.adapter = object : RecycleCommonAdapter<ChildOrgType>(this@OrgTypeActivity, item.list, R.layout.org_type_child_item) {
                        override fun convert(helper: RecycleCommonViewHolder, item: ChildOrgType, position: Int) {
                            helper.setOnItemClickListener(object:OnRecycleItemClickListener{
                                override fun itemClick() {
                                    // The tap toggles the check only when canChooseAble, given
                                    // every group, allows it. The inner notifyDataSetChanged then
                                    // redraws the check icons.
                                    if (orgTypeList.canChooseAble(item)) {
                                        item.isCheck = !item.isCheck
                                        notifyDataSetChanged()
                                    }
                                }
                            })
                            helper.setText(R.id.tx_type_child, item.twoTagName)
                            helper.setImageResource(R.id.img_check, if (item.isCheck) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
                        }
                    }
                }
            }
        }
        recycler_view.adapter = typeAdapter
        // setOrgTypeRecycle is registered as the callback before getOrgTagList below starts the
        // load.
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory)[MineOrgViewModel::class.java].apply {
            observe(orgTypeList, ::setOrgTypeRecycle)
        }
        mineOrgViewModel.getOrgTagList(communityIdList)
    }

    /**
     * When the data is null or empty, the list ends up cleared and the screen shows no groups.
     */
    private fun setOrgTypeRecycle(orgTypeListData: List<OrgType>?) {
        orgTypeList.clear()
        if (!orgTypeListData.isEmpty()) {
            orgTypeList.addAll(orgTypeListData!!)
        }
        // re-apply the types that were already selected when this screen was opened
        if (!childOrgTypeList.isEmpty()) {
            // map is used only for its side effect, and its result is discarded. Each group's
            // child list is given every earlier pick in turn, so 2 groups and 3 picks make 6
            // doChildOrgType calls.
            orgTypeList.map { orgType ->
                orgType.list.apply {
                    childOrgTypeList!!.forEach {
                        doChildOrgType(it)
                    }
                }
            }

        }
        typeAdapter.notifyDataSetChanged()
    }

    /**
     * Walks the groups in order and, within each group, its children in order. Every checked child
     * gets its parent group's tagName and id written into oneTagName and oneTagId. Those same
     * objects are returned, so the caller can tell which group each pick came from.
     */
    private fun getCheckTypeList(): List<ChildOrgType> {
        val childOrgTypeList = mutableListOf<ChildOrgType>()
        orgTypeList.forEach {
            it.list.forEach {orgChildType->
                if (orgChildType.isCheck) {
                    orgChildType.oneTagName = it.tagName
                    orgChildType.oneTagId = it.id
                    childOrgTypeList.add(orgChildType)
                }
            }
        }
        return childOrgTypeList
    }

    companion object {
        /**
         * Callers match this code in their result handling to recognise the returned selection.
         */
        const val REQUEST_CODE = 909
        fun startOrgTypeActivity(childOrgTypeList: List<ChildOrgType>? = null, activity: Activity,communityIdList:ArrayList<String>) {
            val bundle = Bundle().apply {
                putStringArrayList("communityIdList",communityIdList)
                // The picks are stored only when isEmpty reports false, so the screen otherwise
                // finds no extra and keeps childOrgTypeList null.
                if (!childOrgTypeList.isEmpty()) putSerializable("childOrgTypeList", childOrgTypeList as Serializable)
            }
            ArouterUtils.startActivityForResult("/uama_organization/OrgTypeActivity", bundle, activity, REQUEST_CODE)

        }
    }

}
