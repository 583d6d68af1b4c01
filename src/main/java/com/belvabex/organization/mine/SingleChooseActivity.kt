/*
 * Lets the user pick exactly one option for an organization attribute and returns the chosen
 * option's name to the caller. The companion starts it for a result and passes the attribute under
 * the "OrgTypeOtherInfo" extra. initialized reads that extra, sets the title, binds an adapter to
 * dataList and then requests the options using the attribute's attributeSource. The network
 * callback adds the options to the same dataList the adapter already holds, so the list is changed
 * in place and then refreshed. Tapping a row marks only that row, sets RESULT_OK and closes the
 * screen.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.ImageView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleListResp

import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.MineOrganizationApi
import com.belvabex.organization.mine.di.OrgTypeOtherInfo
import com.belvabex.organization.mine.di.TagListInfo

import kotlinx.android.synthetic.main.org_single_choose.*

import retrofit2.Call

class SingleChooseActivity : OrganizationBaseActivity() {

    private var orgTypeInfo: OrgTypeOtherInfo? = null
    private var dataList: MutableList<TagListInfo> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.org_single_choose

    override fun initialized() {
        // If the extra is missing or of another type, orgTypeInfo stays null, and both the title
        // suffix and the request source fall back to an empty string.
        val serializable = intent.getSerializableExtra("OrgTypeOtherInfo")
        if (serializable is OrgTypeOtherInfo) {
            orgTypeInfo = serializable
        }

        // The title is the prompt string followed directly by the attribute name, with no
        // separator between them.
        title_bar.customStyleWithLeft(this, String.format("%s%s", getString(R.string.org_please_choose), orgTypeInfo?.attributeName?:""))

        select_list.layoutManager = LinearLayoutManager(this)
        // The adapter is given the dataList reference itself, so the later addAll in the callback
        // appears once the adapter is notified.
        select_list.adapter = object : RecycleCommonAdapter<TagListInfo>(this, dataList, R.layout.org_single_list_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: TagListInfo, position: Int) {
                helper.setText(R.id.tv_select_list_item, item.name)
                val ivSelected = helper.getView<ImageView>(R.id.iv_select_list_selected)
                ivSelected.setImageResource(if (item.isChoose) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        // Clearing every flag before setting the tapped one keeps at most one row
                        // chosen.
                        dataList.forEach { it.isChoose = false }
                        item.isChoose = true
                        notifyDataSetChanged()
                        // The caller reads the chosen name from the "value" extra in
                        // onActivityResult.
                        setResult(Activity.RESULT_OK, Intent().putExtra("value", item.name))
                        finish()
                    }
                })
            }
        }
        // When attributeSource is null, an empty string is sent as the source.
        AdvancedRetrofitHelper.enqueue(mContext, RetrofitManager.createService(MineOrganizationApi::class.java).getOrgTypeList(orgTypeInfo?.attributeSource
                ?: ""), object : SimpleRetrofitCallback<SimpleListResp<TagListInfo>>() {
            override fun onSuccess(call: Call<SimpleListResp<TagListInfo>>?, resp: SimpleListResp<TagListInfo>?) {
                if (resp?.data != null) {
                    // Pre-select the entry matching the current non-empty value
                    dataList.addAll(resp.data!!.map {
                        // For example, attributeValue "A" with rows "A" and "B" marks only "A",
                        // while a null or empty attributeValue marks no row.
                        it.isChoose = (orgTypeInfo?.attributeValue ?: "") == it.name && !TextUtils.isEmpty(orgTypeInfo?.attributeValue)
                        it
                    })
                }
                // The refresh also runs when the data is null, which leaves the list empty.
                select_list.adapter?.notifyDataSetChanged()
            }
        })
    }

    companion object {
        fun startActivityForResult(activity: Activity, item: OrgTypeOtherInfo) {
            // The caller must match request code 101 when handling the result.
            activity.startActivityForResult(Intent(activity, SingleChooseActivity::class.java).putExtra("OrgTypeOtherInfo", item), 101)
        }
    }

}
