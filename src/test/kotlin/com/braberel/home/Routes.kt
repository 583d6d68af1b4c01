package com.braberel.home

import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.launcher.ARouter
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Asserts that the app just opened the route: the screen it names was started, or, where this
 * program holds no screen for it, the router said so.
 */
fun assertOpened(path: String): Intent? {
    AppHost.idleUntil { true }
    val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    val destination = try {
        ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination
    } catch (e: NoRouteFoundException) {
        null
    }
    if (destination != null) {
        assertEquals(destination.name, started?.component?.className)
    } else {
        assertEquals(true, ShadowToast.getTextOfLatestToast()?.contains(path))
    }
    return started
}
