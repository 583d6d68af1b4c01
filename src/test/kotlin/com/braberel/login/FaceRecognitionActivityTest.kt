/*
 * Takes a face photo on a Robolectric front camera twice. Retry deletes the first file and brings
 * back the shooting layout. Confirm returns result code 112 with the second file's path in "url"
 * and finishes the screen. shoot waits until the result layout is visible, then picks the newest
 * file whose name starts with face_ in the screen's pictures directory, or in filesDir when there
 * is none.
 */
package com.braberel.login

import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.view.View
import com.belvabex.user.R
import com.belvabex.user.view.FaceRecognitionActivity
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FaceRecognitionActivityTest {

    @Test
    fun facePhotoIsShotRetriedAndConfirmedWithItsPath() {
        // Camera 0 is registered as front-facing before the activity opens it.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val intent = Intent(RuntimeEnvironment.getApplication(), FaceRecognitionActivity::class.java)
        val activity = Robolectric.buildActivity(FaceRecognitionActivity::class.java, intent).setup().get()
        val result = activity.findViewById<View>(R.id.rl_resultLayout)
        fun shoot(): File {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-tap guard
            activity.findViewById<View>(R.id.rl_takphoto).performClick()
            AppHost.idleUntil { result.visibility == View.VISIBLE }
            return activity.filesDirPhoto()
        }

        val first = shoot()
        // A non-zero length shows that the shot actually wrote image bytes.
        assertTrue(first.length() > 0)
        activity.findViewById<View>(R.id.tv_try).performClick()
        assertFalse(first.exists())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_takeLayout).visibility)

        val second = shoot()
        activity.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(112, shadowOf(activity).resultCode)
        assertEquals(second.absolutePath, shadowOf(activity).resultIntent.getStringExtra("url"))
        assertTrue(activity.isFinishing)
    }

    /** The newest photo the screen wrote. */
    private fun FaceRecognitionActivity.filesDirPhoto(): File =
            (getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: filesDir)
                    .listFiles { f -> f.name.startsWith("face_") }!!.maxByOrNull { it.lastModified() }!!
}
