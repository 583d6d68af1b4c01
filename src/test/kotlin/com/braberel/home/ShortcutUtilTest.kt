package com.braberel.home

import android.content.pm.ShortcutManager
import com.belvabex.common.entity.IconBean
import com.belvabex.common.utils.DeviceUtils
import com.belvabex.common.utils.ShortcutUtil
import com.belvabex.home.MainActivity
import com.braberel.testing.AppHost
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShortcutUtilTest {
    private fun icon(subCode: String, name: String) =
        Gson().fromJson("{\"subCode\":\"$subCode\",\"customName\":\"$name\",\"iconUrl\":\"\"}", IconBean::class.java)

    @Test
    fun shortcutsOpenTheMainScreenWithTheirIconAndFollowTheListGiven() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(ShortcutManager::class.java)
        ShortcutUtil.addShortcut(app, listOf(icon("101", "缴费"), icon("102", "报修")))
        AppHost.idleUntil { manager.dynamicShortcuts.size == 2 }
        val pay = manager.dynamicShortcuts.first { it.id == "101" }
        assertEquals("缴费", pay.shortLabel)
        assertEquals(MainActivity::class.java.name, pay.intent!!.component!!.className)
        assertEquals(true, pay.intent!!.getBooleanExtra(ShortcutUtil.IS_SHORTCUT, false))
        assertTrue(pay.intent!!.getStringExtra(ShortcutUtil.ICON_BEAN)!!.contains("\"subCode\":\"101\""))

        ShortcutUtil.addShortcut(app, listOf(icon("102", "报修"), icon("103", "访客")))
        AppHost.idleUntil { manager.dynamicShortcuts.map { it.id }.sorted() == listOf("102", "103") }

        ShortcutUtil.removeShortcut(app)
        assertEquals(0, manager.dynamicShortcuts.size)
    }

    @Test
    fun deviceTypeNamesEachFieldByItsLabel() {
        val text = DeviceUtils.getDeviceType(RuntimeEnvironment.getApplication())
        assertTrue(text, Regex("设备:.+,系统:.+,设备码:\\d{15},版本:.*").matches(text))
    }
}
