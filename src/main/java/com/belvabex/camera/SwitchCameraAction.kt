/*
 * Switches between the front and the back camera: releases the open one and opens the other side
 * (the back one while none has opened yet, since the front one is the default). Errors go to
 * SwitchCameraErrorConsumer.
 */
package com.belvabex.camera

import android.annotation.SuppressLint
import android.hardware.Camera

import io.reactivex.Completable

@Suppress("DEPRECATION")
class SwitchCameraAction(private val activity: UamaCameraActivity) : () -> Unit {

    @SuppressLint("CheckResult")
    override fun invoke() {
        val lensFacing =
                if (activity.currentLensFacing == Camera.CameraInfo.CAMERA_FACING_BACK) Camera.CameraInfo.CAMERA_FACING_FRONT
                else Camera.CameraInfo.CAMERA_FACING_BACK
        Completable.fromAction {
            activity.releaseCamera()
            activity.createCamera(lensFacing)
        }.subscribe({}, SwitchCameraErrorConsumer)
    }

}
