/*
 * Builds the second-style discover header on top of DiscoverFragment. It names the header layout,
 * then childConfig finds the title and the two entry rows in headView and gives each row its
 * click action. The visibility hooks show or collapse those rows, and they depend on childConfig
 * having run first.
 */
package com.belvabex.discover

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.braberel.R
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.discover.bean.DiscoverLastBean

class DiscoverStyle2Fragment : DiscoverFragment() {
    private lateinit var activityLayout: LinearLayout
    private lateinit var circleLayout: LinearLayout

    override fun getHeadLayoutId(): Int {
        return R.layout.fragment_discover_head2
    }

    override fun childConfig() {
        val titleText = headView.findViewById<TextView>(R.id.townCircleTitle)
        // The title string takes the app name as its format argument, so the heading follows
        // whatever app_name resolves to.
        titleText.text = getString(R.string.neighbours_title, getString(R.string.app_name))
        circleLayout = headView.findViewById<View>(R.id.circleLayout) as LinearLayout
        activityLayout = headView.findViewById<View>(R.id.activityLayout) as LinearLayout
        circleLayout.setOnClickListener {
            ArouterUtils.startActivity("/uama_neighbour/NeighboursActivity")
        }
        activityLayout.setOnClickListener {
            super.goActivityList()
        }
    }

    override fun showPoint(bean: DiscoverLastBean?) {
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row gives up its space in the header; like
     * circleLayoutVisible, it throws if called before childConfig sets the lateinit field.
     */
    override fun activityLayoutVisible(visible: Boolean) {
        activityLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun circleLayoutVisible(visible: Boolean) {
        circleLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
