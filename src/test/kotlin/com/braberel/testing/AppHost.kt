package com.braberel.testing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.braberel.R
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The host side of the tests and the start runner: the server stand-in, routes, the main looper. */
object AppHost {

    /** The server stand-in on the port of the app's server_base_url setting, back at its seed data. */
    fun server(): StubServer {
        // Retrofit hands answers to the main thread only on Dalvik, as on a device
        System.setProperty("java.vm.name", "Dalvik")
        val app = RuntimeEnvironment.getApplication()
        val port = Uri.parse(app.getString(R.string.server_base_url)).port
        // ARouter starts once per JVM and keeps the first test's Application for the screens it opens
        // without a context (and its main-looper handler, for its "no route" toast): point it at this test's
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        router.getDeclaredField("mHandler").apply { isAccessible = true }.set(null, Handler(Looper.getMainLooper()))
        return StubServer.start(port).also { it.reset() }
    }

    /** The intent that opening the route (with these string extras) starts, as the app's router sends it. */
    fun routeIntent(route: String, extras: Map<String, String> = emptyMap()): Intent {
        val app = RuntimeEnvironment.getApplication()
        val postcard = ARouter.getInstance().build(route)
        // "int:N" passes the number N as an int extra
        extras.forEach { (key, value) ->
            if (value.startsWith("int:")) postcard.withInt(key, value.substring(4).toInt()) else postcard.withString(key, value)
        }
        postcard.navigation(app)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity ?: throw AssertionError("route $route started nothing")
    }

    /** Creates, starts and resumes the activity that the intent names. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the main looper until the condition holds: server answers reach it from other threads. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("condition not met in $timeoutMs ms", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }
}
