package com.braberel

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braberel.testing.AppHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start runner behind ./start (README): starts the server stand-in, opens the launcher, or the screen
 * of -Dstart.route (a route, or an activity's class name) with the extras of -Dstart.extras (key=value,key=value), prints the texts on screen
 * and saves a PNG under target/screenshots when the graphics are native. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStarter {

    @Test
    fun start() {
        AppHost.server()
        val route = System.getProperty("start.route").orEmpty()
        val extras = System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        val app = RuntimeEnvironment.getApplication()
        val intent = if (route.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else if (!route.startsWith("/")) Intent().setClassName(app, route).apply { extras.forEach { (k, v) -> putExtra(k, v) } }
        else AppHost.routeIntent(route, extras)
        val activity = AppHost.launch(intent)
        // let the screen's server calls answer
        val settle = System.currentTimeMillis() + 3000
        AppHost.idleUntil(5000) { System.currentTimeMillis() > settle }
        println("START: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("START: text: $it") }
        screenshot(activity)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(activity: Activity) {
        if (GraphicsMode.Mode.NATIVE.name != System.getProperty("robolectric.graphicsMode")) {
            println("START: no screenshot made: Robolectric's native graphics are not available on this machine")
            return
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/${activity.javaClass.simpleName}.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START: screenshot ${out.absolutePath}")
    }
}
