/*
 * Shoots a picture: disables the capture, switch, flashlight and cancel buttons (a retake turns
 * them back on) and asks the open camera for a JPEG, which CapturePictureCallback receives.
 */
package com.belvabex.camera

import android.view.View

import kotlinx.android.synthetic.main.uama_camera_activity.*

class CaptureClickAction(private val activity: UamaCameraActivity) : () -> Unit {

    override fun invoke() {
        val camera = activity.mCamera ?: return
        val buttons = arrayOf<View>(activity.capture_button, activity.switch_camera_button, activity.flashlight_button, activity.cancel_button)
        buttons.forEach { it.isEnabled = false }
        try {
            camera.takePicture(null, null, CapturePictureCallback(activity))
        } catch (e: Exception) {
            UamaCamera.log("拍照发生异常：${e.message}")
            buttons.forEach { it.isEnabled = true }
        }
    }

}
