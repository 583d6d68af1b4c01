/*
 * Fills in the header for one discover style: childConfig finds the header's views and wires its
 * buttons once, and the visibility and marker callbacks of the base class then update those views.
 * The views are lateinit, so every callback depends on childConfig having run first, and the base
 * class makes sure of that.
 */
package com.belvabex.discover

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.braberel.R
import com.belvabex.common.view.UamaImageView
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.discover.bean.DiscoverLastBean

class DiscoverStyle1Fragment : DiscoverFragment() {
    private lateinit var latestUserImg: UamaImageView
    private lateinit var redPointView: ImageView
    private lateinit var circleLayout: RelativeLayout
    private lateinit var activityLayout: LinearLayout
    private lateinit var recyclerActivityList: RecyclerView

    override fun getHeadLayoutId(): Int {
        return R.layout.fragment_discover_head
    }

    /**
     * Shares the base class's activityAdapter with the header's activity RecyclerView, so calls to
     * showActivityList show up there.
     */
    override fun childConfig() {
        recyclerActivityList = headView.findViewById<View>(R.id.recycle_activity_list) as RecyclerView
        recyclerActivityList.layoutManager = LinearLayoutManager(context)
        recyclerActivityList.adapter = activityAdapter
        latestUserImg = headView.findViewById<View>(R.id.latestUserImg) as UamaImageView
        redPointView = headView.findViewById<View>(R.id.redPoint) as ImageView
        val titleText: TextView = headView.findViewById(R.id.townCircleTitle)
        // The circle title is formatted with the app name.
        titleText.text = getString(R.string.neighbours_title, getString(R.string.app_name))
        circleLayout = headView.findViewById<View>(R.id.circle_layout) as RelativeLayout
        activityLayout = headView.findViewById<View>(R.id.activity_layout) as LinearLayout
        val goNeighboursBtn = headView.findViewById<View>(R.id.goNeighboursBtn) as RelativeLayout
        goNeighboursBtn.setOnClickListener {
            // This button goes straight to the neighbours screen, while the other two buttons go
            // through helpers in the base class.
            ArouterUtils.startActivity("/uama_neighbour/NeighboursActivity")
        }
        val activityListBtn = headView.findViewById<View>(R.id.activityListBtn) as LinearLayout
        activityListBtn.setOnClickListener {
            goActivityList()
        }
        val msgListBtn = headView.findViewById<View>(R.id.msgListBtn) as LinearLayout
        msgListBtn.setOnClickListener {
            goMsgList()
        }
    }

    /**
     * GONE removes the section from the layout, so the header shrinks when no activity is
     * returned.
     */
    override fun activityLayoutVisible(visible: Boolean) {
        activityLayout.visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun circleLayoutVisible(visible: Boolean) {
        circleLayout.visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * A null bean leaves the avatar and the dot as they were.
     */
    override fun showPoint(bean: DiscoverLastBean?) {
        bean?.let {
            // A missing picture URL is passed as an empty string instead of null.
            latestUserImg.setImage(it.picUrl ?: "")
            // The dot is shown only when redPoint is exactly 1, so any other value hides it.
            redPointView.visibility = if(it.redPoint == 1) View.VISIBLE else View.GONE
        }
    }
}
