package com.belvabex.home

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.common.entity.EventModel
import com.belvabex.common.utils.CommonUtils
import com.belvabex.common.utils.LoginHelper
import com.belvabex.common.utils.PreferenceUtils
import com.braberel.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The launcher screen: hosts the app's tabs above a bottom tab bar; a new login builds them anew.
 */
@Route(path = "/uama_main/MainActivity")
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        EventBus.getDefault().register(this)
        // no session and no community chosen as a guest: the sign-in entry, in a task of its own
        if (CommonUtils.isEmpty(PreferenceUtils.getToken()) && CommonUtils.isEmpty(PreferenceUtils.getCommunityId())) {
            LoginHelper.enterLoginPage(this, true)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEventMainThread(event: EventModel) {
        if (event.event == EventModel.Event.NewLogin) {
            recreate()
        }
    }
}
