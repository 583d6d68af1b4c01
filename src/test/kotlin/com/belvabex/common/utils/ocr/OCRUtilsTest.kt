/*
 * Checks with Robolectric that OCRUtils opens the CameraActivity scanner for a result, and what
 * happens when the permissions are refused. Each test first grants or denies the camera and
 * storage permissions on the application. It then builds a plain AppCompatActivity as the caller,
 * calls OCRUtils, and idles the main looper so the permission check and the activity start have
 * run before the started intents are read. scanner() takes the next intent started for a result
 * and removes it from the shadow's record, so each scan needs exactly one scanner() call after it,
 * in the same order.
 */
package com.belvabex.common.utils.ocr

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.baidu.ocr.ui.camera.CameraActivity
import com.belvabex.common.utils.FileUtil
import com.braberel.testing.AppHost
import com.yanzhenjie.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OCRUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The three permissions are granted or denied together; the denial test needs all three
     * refused so the request fails as a whole.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * setup() takes the activity through create, start and resume, so it is able to start other
     * activities.
     */
    private fun caller(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** The scanner that the scan started for a result under this request code. */
    private fun scanner(caller: AppCompatActivity, requestCode: Int): Intent {
        // The grant reaches OCRUtils through posted work. Without this idle no intent has been
        // started yet, and reading requestCode on the missing entry would throw.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        assertEquals(CameraActivity::class.java.name, started.intent.component!!.className)
        return started.intent
    }

    @Test
    fun bankCardScanStartsTheScannerOnTheFileTheCallerReadsBack() {
        // With every permission already granted, no request screen is shown first, and the scanner
        // is the next activity started for a result.
        shadowOf(app).grantPermissions(*permissions)
        val caller = caller()
        OCRUtils.scanBankCard(caller, 234)
        val scanner = scanner(caller, 234)
        assertEquals("bankCard", scanner.getStringExtra("contentType"))
        // With no path given, the scanner writes to FileUtil.getSaveFile(caller), the same file
        // the caller reads afterwards.
        assertEquals(FileUtil.getSaveFile(caller).absolutePath, scanner.getStringExtra("outputFilePath"))
    }

    @Test
    fun idCardScanAsksForTheChosenSideOnTheDefaultOrGivenFile() {
        shadowOf(app).grantPermissions(*permissions)
        val caller = caller()
        // false selects the back side ("IDCardBack"); with this overload the output goes to the
        // default save file.
        OCRUtils.scanIdCard(caller, false, true, 1)
        val back = scanner(caller, 1)
        assertEquals("IDCardBack", back.getStringExtra("contentType"))
        assertEquals(FileUtil.getSaveFile(caller).absolutePath, back.getStringExtra("outputFilePath"))

        // The String overload passes its path through unchanged as outputFilePath, and true
        // selects the front side.
        OCRUtils.scanIdCard(caller, true, "/sdcard/front.jpg", 2)
        val front = scanner(caller, 2)
        assertEquals("IDCardFront", front.getStringExtra("contentType"))
        assertEquals("/sdcard/front.jpg", front.getStringExtra("outputFilePath"))
    }

    @Test
    fun permanentDenialShowsTheDialogThatOpensTheAppSettings() {
        // Denying all three makes the library open its own request screen instead of running the
        // scan.
        shadowOf(app).denyPermissions(*permissions)
        val caller = caller()
        OCRUtils.scanBankCard(caller, 234)
        shadowOf(Looper.getMainLooper()).idle()
        // AndPermission asks through its own screen; the user denies and is not to be asked again
        val ask = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // lastRequestedPermission is the request the PermissionActivity made while being set up;
        // its code and names are echoed back below.
        val request = shadowOf(ask).lastRequestedPermission
        // -1 is PackageManager.PERMISSION_DENIED, so every requested permission comes back
        // refused.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { -1 })
        // Advances the main looper's clock by one second while running its tasks, so work posted
        // with a delay of up to a second (such as showing the dialog) has run before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("扫描需要相机和存储权限，请在设置中允许", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button does not open Settings itself: it starts a second
        // PermissionActivity, which is built next to see what that screen launches.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val setting = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val settings = shadowOf(setting).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent targets this application's own details page through a "package:"
        // URI.
        assertEquals("package:" + app.packageName, settings.dataString)
    }
}
