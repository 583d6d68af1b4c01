package com.braberel

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.belvabex.common.utils.AppUtils
import com.braberel.utils.ThirdSdkManager
import org.greenrobot.eventbus.EventBusException

/**
 * The app's start: the router, then the SDKs in ThirdSdkManager's two phases.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppUtils.context = this
        if (BuildConfig.DEBUG) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
        val sdkManager = ThirdSdkManager.getInstance(this)
        try {
            sdkManager.initSdk()
        } catch (e: EventBusException) {
            // A host that creates the Application more than once in one process (Robolectric) keeps the
            // default bus and the other statics of the first start.
        }
        sdkManager.lateInitSdk()
    }
}
