/*
 * Shows the current selection from an organization tree, plus a separate list of extra people, as
 * one list the user can trim one item at a time or clear at once. The tree node comes from
 * RealTreeManager.treeCaches by the "path" extra, and the people come in the "iPeopleList" extra.
 * Every change goes to the tree manager or to iPeopleList, and then the display list and title
 * count are rebuilt from both. On back, the possibly edited people list is returned only if
 * anything changed.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.belvabex.common.view.TitleBar
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.adapter.InItemDelete
import com.belvabex.organization.framework.adapter.OrgChooseAdapter
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.NodeInfo
import com.belvabex.organization.tree.RealTreeManager
import com.belvabex.organization.tree.iTreeManager

import java.io.Serializable

class OrgChooseActivity : OrganizationBaseActivity(), InItemDelete
{
    private lateinit var systemNode: INode
    private lateinit var iNodeList: MutableList<NodeInfo>
    private lateinit var adapter: OrgChooseAdapter
    private var iPeopleList: MutableList<NodeInfo> = ArrayList()
    private var isChanged: Boolean = false
    override fun getLayoutId(): Int
    {
        return R.layout.org_choose_activity
    }

    override fun initialized()
    {
        // Throws if no tree node is cached under the given path, so the caller must fill
        // treeCaches before starting this screen.
        systemNode = RealTreeManager.treeCaches[intent.getStringExtra("path")]!!
        // Display order is tree selections first, then the extra people, and onItemDelete rebuilds
        // the list in this same order.
        iNodeList = iTreeManager.getAllChooseNodes(systemNode).map { iNode -> iNode.getNodeInfo() }.toMutableList()
        iPeopleList.addAll(intent.getSerializableExtra("iPeopleList") as List<NodeInfo>)
        iNodeList.addAll(iPeopleList)
        with(findViewById<TitleBar>(R.id.title_bar))
        {
            // The title count is the tree's chosen number plus the people count; for example, 3
            // chosen nodes and 2 people show 5.
            customStyleWithRightText(this@OrgChooseActivity, String.format(getString(R.string.org_has_choose_some), systemNode.getChooseNumber() + iPeopleList.size),
                    getString(R.string.org_clear),
                    object : View.OnClickListener
                    {
                        override fun onClick(v: View)
                        {
                            // With nothing selected, the clear dialog is never shown.
                            if (systemNode.getChooseNumber() + iPeopleList.size == 0) return
                            AlertDialog.Builder(this@OrgChooseActivity)
                                    .setTitle(getString(R.string.org_clear_choose_member))
                                    .setPositiveButton(getString(R.string.org_sure)) { _, _ ->
                                        iTreeManager.removeChooseState(systemNode)
                                        // Both lists are emptied in place rather than reassigned,
                                        // and notifyDataSetChanged then redraws the adapter built
                                        // from iNodeList.
                                        iNodeList.clear()
                                        iPeopleList.clear()
                                        adapter.notifyDataSetChanged()
                                        findViewById<TitleBar>(R.id.title_bar).titleTv
                                                .setText(String.format(getString(R.string.org_has_choose_some), systemNode.getChooseNumber() + iPeopleList.size))
                                        isChanged = true
                                    }
                                    .setNegativeButton(getString(R.string.org_cancel)) { _, _ -> }.create().show()

                        }
                    })
        }
        with(findViewById<RecyclerView>(R.id.recycler_view))
        {
            layoutManager = LinearLayoutManager(this@OrgChooseActivity)
            // Inside with(RecyclerView), adapter names the view's property, so apply also stores
            // the instance in the activity's field for later refreshes.
            adapter = OrgChooseAdapter(iNodeList, this@OrgChooseActivity).apply {
                this@OrgChooseActivity.adapter = this
            }
        }
        findViewById<TitleBar>(R.id.title_bar).leftLayout.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                onBackPressed()
            }
        })

    }

    override fun onItemDelete(nodeInfo: NodeInfo)
    {
        // An item whose path has a cached tree node is deselected in the tree by resetting its
        // state and number to 0 and saving with updateNode. Any other item is taken to be an extra
        // person and is dropped from iPeopleList by id.
        RealTreeManager.treeCaches[nodeInfo.path]?.apply {
            setChooseState(0)
            setChooseNumber(0)
            iTreeManager.updateNode(this)
        }?:kotlin.run {
            iPeopleList = iPeopleList.filter { it.id != nodeInfo.id }.toMutableList()
        }
        // The display list is rebuilt from both sources instead of removing one row, so
        // deselecting a tree node also drops any other entries the manager no longer reports as
        // chosen.
        iNodeList.clear()
        iNodeList.addAll(iTreeManager.getAllChooseNodes(systemNode).map { iNode -> iNode.getNodeInfo() })
        iNodeList.addAll(iPeopleList)
        adapter.notifyDataSetChanged()
        findViewById<TitleBar>(R.id.title_bar).titleTv
                .setText(String.format(getString(R.string.org_has_choose_some), systemNode.getChooseNumber() + iPeopleList.size))
        isChanged = true
    }
    override fun onBackPressed()
    {
        // With no change, setResult is never called, so the caller receives the default
        // RESULT_CANCELED. Tree selection changes travel through the tree manager's state, not
        // this intent.
        if (isChanged)
        {
            val intent = Intent()
            intent.putExtra("iPeopleList",iPeopleList as Serializable)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    companion object {
        const val Request_Code = 1011
        /**
         * Request_Code must be matched in the caller's onActivityResult. The iPeopleList cast
         * throws ClassCastException if the given list is not Serializable.
         */
        fun startOrgChooseActivityForResult(activity: Activity, path: String,iPeopleList:List<NodeInfo> = ArrayList())
        {
            with(Intent(activity, OrgChooseActivity::class.java))
            {
                putExtra("path", path)
                putExtra("iPeopleList",iPeopleList as Serializable)
                activity.startActivityForResult(this, Request_Code)
            }
        }
    }
}
