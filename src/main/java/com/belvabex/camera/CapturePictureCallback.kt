/*
 * Receives the captured JPEG bytes, swaps the shooting controls for the retake/upload controls,
 * hides the flashlight button and stores the bytes on the activity.
 */
package com.belvabex.camera

import android.hardware.Camera
import android.view.View

import kotlinx.android.synthetic.main.uama_camera_activity.*

class CapturePictureCallback(private val activity: UamaCameraActivity) : Camera.PictureCallback {

    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        activity.previewButtonsGroup.visibility = View.GONE
        activity.flashlight_button.visibility = View.INVISIBLE
        activity.captureButtonsGroup.visibility = View.VISIBLE
        activity.capturedImageData = data
    }

}
