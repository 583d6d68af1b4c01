/*
 * A single-choice list of party choices ("dataList") under a title; a tap posts the choice as a
 * PartyMemberInfoEvent of the caller's "type" and closes the list.
 */
package com.belvabex.organization.party

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.organization.R
import org.greenrobot.eventbus.EventBus

@Route(path = "/uama_organization/SelectListPageActivity")
class SelectListPageActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.party_select_list_activity

    override fun initialized() {
        findViewById<TextView>(R.id.title_tv).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.back).setOnClickListener { finish() }
        // A missing extra, or an extra that is not a List, gives an empty list. The cast does not
        // check the elements, so the caller must put PartyString items in it.
        val dataList = intent.getSerializableExtra("dataList") as? List<PartyString> ?: emptyList()
        // The default of -1 matches no position, because positions start at 0, so no row is
        // highlighted.
        val selectIndex = intent.getIntExtra(SELECT_INDEX, -1)
        // The type is passed on unchanged, for example 1 for a duty or 2 for a member type. A
        // missing extra gives 0.
        val type = intent.getIntExtra("type", 0)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = object : RecycleCommonAdapter<PartyString>(this, dataList, R.layout.party_list_page_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: PartyString, position: Int) {
                helper.setText(R.id.tv_select_list_item, item.name)
                // Both colours are set on every bind, so a recycled row does not keep blue from
                // another position. With selectIndex 2, only the third row is blue.
                helper.setTextColor(mContext, R.id.tv_select_list_item,
                        if (position == selectIndex) R.color.common_color_blue else R.color.common_color_font_black)
                // The listener is set again on each bind, so it captures this row's position and
                // item. The event carries the tapped position as its index, along with the
                // choice's name and id.
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        EventBus.getDefault().post(PartyMemberInfoEvent(type, position, item.name, item.id))
                        // The list closes right after posting, so at most one choice is sent per
                        // opening.
                        finish()
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Callers use this key to pass the position that is already chosen.
         */
        const val SELECT_INDEX = "selectIndex"
    }
}
