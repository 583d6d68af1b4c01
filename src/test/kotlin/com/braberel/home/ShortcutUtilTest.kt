/*
 * Checks how the app handles home-screen shortcuts and a device-description helper under
 * Robolectric. The first test hands ShortcutUtil lists of IconBean parsed from JSON, reads the
 * dynamic shortcuts back from the system ShortcutManager, then removes them all. The second
 * launches MainActivity with the shortcut extras, launches whatever screen it started, agrees in
 * the dialog and passes the icon's route to assertOpened. The third matches the device text
 * against a pattern of labelled fields.
 */
package com.braberel.home

import android.content.Intent
import android.content.pm.ShortcutManager
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.belvabex.common.entity.IconBean
import com.belvabex.common.utils.DeviceUtils
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.ShortcutUtil
import com.belvabex.home.MainActivity
import com.braberel.R
import com.braberel.testing.AppHost
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShortcutUtilTest {
    /**
     * The bean is built by Gson from a JSON string, so only subCode, customName and an empty
     * iconUrl are set.
     */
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

        // The second list drops 101 and adds 103, so the wait below passes only if the shortcuts
        // are replaced by the list given and not merged with the earlier one.
        ShortcutUtil.addShortcut(app, listOf(icon("102", "报修"), icon("103", "访客")))
        AppHost.idleUntil { manager.dynamicShortcuts.map { it.id }.sorted() == listOf("102", "103") }

        ShortcutUtil.removeShortcut(app)
        assertEquals(0, manager.dynamicShortcuts.size)
    }

    @Test
    fun shortcutOpensItsServiceAfterTheServiceAgreement() {
        AppHost.server()
        PreferenceUtils.putToken("t1")
        val app = RuntimeEnvironment.getApplication()
        val icon = "{\"subCode\":\"101\",\"customName\":\"缴费\",\"linkUrl\":\"/uama_main/ActivityActivity\"}"
        // The first launch carries the shortcut extras. The activity it starts is then launched as
        // well, and the dialog that one shows must mention the icon's customName.
        AppHost.launch(Intent(app, MainActivity::class.java).putExtra(ShortcutUtil.IS_SHORTCUT, true).putExtra(ShortcutUtil.ICON_BEAN, icon))
        AppHost.launch(shadowOf(app).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(R.id.tv_policy_message)!!.text.contains("缴费"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertOpened("/uama_main/ActivityActivity")
    }

    @Test
    fun deviceTypeNamesEachFieldByItsLabel() {
        val text = DeviceUtils.getDeviceType(RuntimeEnvironment.getApplication())
        // Exactly 15 digits must follow the device-code label, while the version field may be
        // empty.
        assertTrue(text, Regex("设备:.+,系统:.+,设备码:\\d{15},版本:.*").matches(text))
    }
}
