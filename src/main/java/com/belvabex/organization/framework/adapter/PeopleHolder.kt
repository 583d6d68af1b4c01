/*
 * Binds one person row: the name, the phone number through StringUtils.phoneAsterisk and the
 * avatar, plus a checkbox, a tx_real_have label or a call action depending on mode. In edit mode,
 * a checkbox tap flips chooseState, passes the node to iTreeManager.updateNodeParent and notifies
 * InOnItemCheck. In browse mode, a row tap starts a PhoneUtils call. The authorization block runs
 * last and can override the checkbox visibility set by the edit block.
 */
package com.belvabex.organization.framework.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.PhoneUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.UamaImageView
import com.belvabex.organization.R
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.iTreeManager

class PeopleHolder(
        itemView: View,

        private val inOnItemCheck: InOnItemCheck

) : RecyclerView.ViewHolder(itemView) {
    private val txName = itemView.findViewById(R.id.tx_name) as TextView
    private val txPeopleNumber = itemView.findViewById(R.id.tx_phone_number) as TextView
    private val imgRight = itemView.findViewById(R.id.img_right) as ImageView
    private val imgHead = itemView.findViewById(R.id.img_head) as UamaImageView
    private val txRealHave = itemView.findViewById(R.id.tx_real_have) as TextView
    private val viewTop = itemView.findViewById<View>(R.id.view_top)

    /**
     * The adapter sets this before each bind, because a recycled holder may still carry the
     * previous row's margin.
     */
    fun setTopMarginVisible(isShow: Boolean) {
        if (isShow) {
            viewTop.visible()
        } else if (!isShow) {
            viewTop.gone()
        }
    }

    fun bind(iNode: INode, isEdit: Boolean, isAuthorization: Boolean) {
        val nodeInfo = iNode.nodeInfo
        txName.text = iNode.nodeInfo.name
        txPeopleNumber.text = StringUtils.phoneAsterisk(nodeInfo.phoneNumber)
        imgHead.setImage(nodeInfo.imgUrl)
        // choose state 1 means checked, 0 means unchecked
        val choiceState = if (iNode.chooseState != 1) R.mipmap.unchecked_icon_grey else R.mipmap.checked_icon
        when (isEdit) {
            true -> {
                imgRight.visible()
                imgRight.setImageResource(choiceState)
                imgRight.setOnClickListener {
                    // Unlike a group, a person only flips its state and keeps no chosen count of
                    // its own.
                    if (iNode.chooseState != 1) {
                        iNode.chooseState = 1

                    } else {
                        iNode.chooseState = 0

                    }
                    iTreeManager.updateNodeParent(iNode)
                    inOnItemCheck.onItemCheckStateChange()
                }
            }
            false -> imgRight.gone()
        }
        itemView.setOnClickListener {
            // In edit mode a row tap does nothing, so a call can start only in browse mode.
            if (isEdit) {
                return@setOnClickListener
            }
            PhoneUtils(itemView.context).makeCall(nodeInfo.name, nodeInfo.phoneNumber)
        }

        when (isAuthorization) {
            // With isEdit false, isAuthorization true and canOperator true, the checkbox hidden
            // above becomes visible again here.
            true -> {
                txPeopleNumber.gone()
                when (iNode.canOperator) {
                    true -> {
                        txRealHave.gone()
                        imgRight.visible()
                        imgRight.isEnabled = true
                    }
                    false -> {
                        txRealHave.visible()
                        imgRight.gone()
                        imgRight.isEnabled = false
                    }
                }
            }
            false -> {
                txPeopleNumber.visible()
                txRealHave.gone()
            }
        }

    }


}
