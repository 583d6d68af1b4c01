package com.belvabex.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.common.business.BusinessValueEvent
import com.belvabex.common.business.BusinessValueUtil
import com.belvabex.common.entity.EventModel
import com.belvabex.common.entity.IconBean
import com.belvabex.common.utils.CommonUtils
import com.belvabex.common.utils.LoginHelper
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.ShortcutUtil
import com.belvabex.discover.DiscoverStyle1Fragment
import com.belvabex.discover.DiscoverStyle2Fragment
import com.belvabex.discover.DiscoverStyle3Fragment
import com.belvabex.mine.home.MineHomeFragment
import com.belvabex.mine.home.MineHomeStyle2Fragment
import com.braberel.R
import com.braberel.activity.login.ServerPolicyActivity
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The launcher screen: hosts the app's tabs (Discover, Mine) above a bottom tab bar; TAB_SELECT picks
 * the tab shown (0 Discover, 1 Mine). The Discover tab's look follows the discover_style setting. A
 * new login builds the tabs anew; new business switches update the Mine tab's rows. A launcher shortcut
 * (IS_SHORTCUT, its service icon as JSON in ICON_BEAN) opens its service through the service agreement.
 */
@Route(path = "/uama_main/MainActivity")
class MainActivity : AppCompatActivity() {
    private lateinit var tabs: List<Fragment>
    private lateinit var tabViews: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        EventBus.getDefault().register(this)
        // no session and no community chosen as a guest: the sign-in entry, in a task of its own
        if (CommonUtils.isEmpty(PreferenceUtils.getToken()) && CommonUtils.isEmpty(PreferenceUtils.getCommunityId())) {
            LoginHelper.enterLoginPage(this, true)
        }
        val fm = supportFragmentManager
        tabs = listOf(fm.findFragmentByTag(TAG + 0) ?: discoverFragment(), fm.findFragmentByTag(TAG + 1) ?: MineHomeStyle2Fragment.newInstance())
        val transaction = fm.beginTransaction()
        tabs.forEachIndexed { index, tab ->
            if (!tab.isAdded) transaction.add(R.id.main_container, tab, TAG + index)
            transaction.hide(tab)
        }
        transaction.commit()
        tabViews = listOf(findViewById(R.id.tab_discover), findViewById(R.id.tab_mine))
        tabViews.forEachIndexed { index, view -> view.setOnClickListener { selectTab(index) } }
        selectTab(intent.getIntExtra(TAB_SELECT, 0))
        BusinessValueUtil.refresh(this)
        // once per launch, not again when the screen is recreated
        if (savedInstanceState == null && intent.getBooleanExtra(ShortcutUtil.IS_SHORTCUT, false)) {
            val icon = Gson().fromJson(intent.getStringExtra(ShortcutUtil.ICON_BEAN), IconBean::class.java)
            startActivity(Intent(this, ServerPolicyActivity::class.java).putExtra("iconBean", icon))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.hasExtra(TAB_SELECT)) selectTab(intent.getIntExtra(TAB_SELECT, 0))
    }

    private fun discoverFragment(): Fragment = when (resources.getInteger(R.integer.discover_style)) {
        2 -> DiscoverStyle2Fragment()
        3 -> DiscoverStyle3Fragment()
        else -> DiscoverStyle1Fragment()
    }

    /** Shows the tab at the index (out of range: the first) and marks it in the tab bar. */
    fun selectTab(index: Int) {
        val selected = if (index in tabs.indices) index else 0
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, tab -> if (i == selected) transaction.show(tab) else transaction.hide(tab) }
        transaction.commit()
        tabs.forEachIndexed { i, tab -> tab.userVisibleHint = i == selected }
        tabViews.forEachIndexed { i, view ->
            view.isSelected = i == selected
            view.setTextColor(ContextCompat.getColor(this, if (i == selected) R.color.common_color_main else R.color.main_tab_text))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBusinessUI(event: BusinessValueEvent) {
        val mine = tabs[1] as MineHomeFragment
        if (mine.view != null) mine.updateBusinessUI()
    }

    @Subscribe
    fun onEventMainThread(event: EventModel) {
        if (event.event == EventModel.Event.NewLogin) {
            recreate()
        }
    }

    companion object {
        const val TAB_SELECT = "TAB_SELECT"
        private const val TAG = "main_tab_"
    }
}
