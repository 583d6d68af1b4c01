/*
 * Binds RuleBean items to knowledge-list rows through BaseQuickAdapter. Each row shows an optional
 * picture, the title, the type and the view count, and a tap on the row opens the page described
 * by the item's skipData.
 */
package com.belvabex.discover.adapter

import android.content.Context
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braberel.R
import com.belvabex.common.utils.OperateRouterUtils
import com.belvabex.common.view.UamaImageView
import com.belvabex.life.home.finance.entity.RuleBean

class DiscoverMsgAdapter(val context: Context?,
                         mutableList: MutableList<RuleBean>) : BaseQuickAdapter<RuleBean>(R.layout.fragment_discover_knowledge_item, mutableList) {
    override fun convert(helper: BaseViewHolder?, item: RuleBean) {
        helper?.apply {
            // An empty picUrl hides the image view. Otherwise the view is made visible again
            // before loading, so each row sets its own visibility either way.
            if (item!!.picUrl.isEmpty()) {
                setVisible(R.id.uiv_classroom_knowledge, false)
            } else {
                setVisible(R.id.uiv_classroom_knowledge, true)
                getView<UamaImageView>(R.id.uiv_classroom_knowledge).setImage(item!!.picUrl)
            }
            setText(R.id.ll_classroom_item_title, item!!.title?:"")
            // The type is wrapped in hash marks, so "news" becomes "#news#" and a null type shows
            // "##".
            setText(R.id.ll_classroom_item_time, String.format("#%s#", item!!.type?:""))
            setText(R.id.view_count, item!!.viewCount ?: "0")

            getView<LinearLayout>(R.id.layout).setOnClickListener {
                // The tap does nothing when the adapter was built with a null context.
                context?.let { it1 -> OperateRouterUtils.goOperatePage(it1, item.skipData) }
            }
        }
    }
}
