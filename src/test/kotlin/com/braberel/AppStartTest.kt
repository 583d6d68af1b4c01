/*
 * Checks that the package's launch intent names MainActivity, and that launching it carries the
 * activity through to the RESUMED state.
 */
package com.braberel

import android.arch.lifecycle.Lifecycle
import android.support.v7.app.AppCompatActivity
import com.belvabex.home.MainActivity
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherIsMainActivityAndResumes() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // The cast requires MainActivity to be an AppCompatActivity, because the lifecycle state
        // is read through it.
        val activity = AppHost.launch(launch) as AppCompatActivity
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    }
}
