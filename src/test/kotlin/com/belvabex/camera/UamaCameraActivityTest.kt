/*
 * Robolectric tests of the capture screen opened through UamaCamera.start. They cover the torch,
 * switching lenses, shooting, retaking, uploading, cancelling and the permission gate. setUp fakes
 * a device with two cameras. startCamera grants both permissions unless told not to, checks that
 * the request code is passed through and launches the intent the caller sent. The tests then press
 * the real buttons through click and read the activity's camera, button groups and result.
 */
package com.belvabex.camera

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.View
import com.braberel.testing.AppHost
import kotlinx.android.synthetic.main.uama_camera_activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class UamaCameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A device with a flash, a back camera (id 0) and a front camera (id 1), both with a torch. */
    @Before
    fun setUp() {
        // Both features are reported present, so the screen treats the device as having a camera
        // and a flash.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        ShadowCamera.clearCameraInfo()
        // Registers the back camera as id 0 and the front camera as id 1, both with orientation
        // 90.
        for ((id, facing) in listOf(0 to Camera.CameraInfo.CAMERA_FACING_BACK, 1 to Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            ShadowCamera.addCameraInfo(id, Camera.CameraInfo().also { it.facing = facing; it.orientation = 90 })
            // Each camera is opened once to give it the off and torch flash modes, starting in
            // off, and then released so the activity can open it.
            val camera = Camera.open(id)
            val parameters = camera.parameters
            Shadow.extract<ShadowCamera.ShadowParameters>(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH)
            parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
            camera.release()
        }
    }

    /** Opens the capture screen as a caller would, through UamaCamera.start. */
    private fun startCamera(grant: Boolean = true): UamaCameraActivity {
        // The two permissions are granted before launch, so the screen can open a camera at once.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UamaCamera.start(caller, 7)
        // Reads the intent that UamaCamera.start fired, and the assertion checks that the caller's
        // request code 7 came through unchanged.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        // Launches the screen from that same intent, as the system would.
        return AppHost.launch(started.intent) as UamaCameraActivity
    }

    private fun click(view: View) {
        view.performClick()
        Thread.sleep(550) // each button takes one click per 500 ms
    }

    @Test
    fun torchSwitchShootRetakeAndUploadReturnTheJpegFile() {
        val activity = startCamera()
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()) // the front camera first
        assertEquals(View.VISIBLE, activity.flashlight_button.visibility)

        click(activity.flashlight_button)
        // The torch shows in the open camera's parameters and in the button's selected state.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.mCamera!!.parameters.flashMode)
        assertTrue(activity.flashlight_button.isSelected)

        // Kept so the release of the front camera can be checked after the switch.
        val front = activity.mCamera!!
        click(activity.switch_camera_button)
        assertTrue(shadowOf(front).isReleased)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, activity.currentLensFacing)

        // After a shot, the confirm group replaces the preview group and capture is disabled.
        click(activity.capture_button)
        assertEquals(View.VISIBLE, activity.captureButtonsGroup.visibility)
        assertEquals(View.GONE, activity.previewButtonsGroup.visibility)
        assertFalse(activity.capture_button.isEnabled)

        // Retaking drops the captured data, restores the preview controls and restarts the
        // preview.
        click(activity.recapture_button)
        assertNull(activity.capturedImageData)
        assertEquals(View.VISIBLE, activity.previewButtonsGroup.visibility)
        assertTrue(activity.capture_button.isEnabled && activity.switch_camera_button.isEnabled)
        assertTrue(shadowOf(activity.mCamera!!).isPreviewing)

        // A second shot followed by upload is the path that returns a file.
        click(activity.capture_button)
        click(activity.upload_button)
        // Saving and finishing happen after the click, so the test processes until the activity
        // finishes.
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val file = UamaCamera.obtainImageFile(shadowOf(activity).resultIntent)!!
        assertTrue(file.isFile)
        assertTrue(file.name, file.name.matches(Regex("IMG_\\d{8}_\\d{6}\\.jpg")))
        // Both result accessors point at the same file on disk.
        assertEquals(file.absolutePath, UamaCamera.obtainImagePath(shadowOf(activity).resultIntent))
    }

    @Test
    fun cancelFinishesWithoutAPicture() {
        val activity = startCamera()
        click(activity.cancel_button)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun cameraOpensOnlyOnceBothPermissionsAreGranted() {
        // With both permissions denied, the screen asks for both in this order and opens no
        // camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = startCamera(grant = false)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        assertNull(activity.mCamera)

        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        // One grant and one denial are not enough, so the camera stays closed.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertNull(activity.mCamera)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted)
        // Once both are granted, the camera opens on the front lens, as at a normal start.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, activity.currentLensFacing)
    }
}
