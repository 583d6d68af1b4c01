/*
 * Construction registers the surface callback and opens a camera at once. Once the surface exists,
 * the preview is attached, each frame is forwarded to the callback, and preview starts. takePic
 * hands the taken bytes on and restarts the preview. After releaseCamera, every call is a no-op
 * until a new helper exists.
 */
package com.belvabex.user.view.face

import android.app.Activity
import android.graphics.RectF
import android.hardware.Camera
import android.view.SurfaceHolder
import java.util.ArrayList

/**
 * The camera behind a face photo: opens the front camera (the back one where there is no front one),
 * shows its preview in the surface and hands each photo taken to the callback.
 */
class CameraHelper(private val activity: Activity, private val surfaceView: FaceSurfaceView) : SurfaceHolder.Callback {

    interface CallBack {
        fun onPreviewFrame(data: ByteArray?)
        fun onTakePic(data: ByteArray?)
        fun onFaceDetect(faces: ArrayList<RectF>)
    }

    /**
     * openCamera overwrites this with the facing of the camera it chose.
     */
    var mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT
    private var mCamera: Camera? = null
    private var mCallBack: CallBack? = null

    init {
        surfaceView.holder.addCallback(this)
        openCamera()
    }

    fun addCallBack(callBack: CallBack) {
        mCallBack = callBack
    }

    fun takePic() {
        // The callback is passed in the JPEG slot, so data holds JPEG bytes. Preview stops after a
        // picture, so it is restarted here.
        mCamera?.takePicture(null, null, Camera.PictureCallback { data, camera ->
            mCallBack?.onTakePic(data)
            camera.startPreview()
        })
    }

    fun startPreview() {
        mCamera?.startPreview()
    }

    fun releaseCamera() {
        mCamera?.stopPreview()
        mCamera?.release()
        mCamera = null
    }

    private fun openCamera() {
        val info = Camera.CameraInfo()
        var id = 0
        // The loop scans from the highest id downward and stops at the first front camera. Without
        // a front camera it ends at id 0, whatever that camera faces. For example, with 0 as back
        // and 1 as front, it stops at 1.
        for (i in Camera.getNumberOfCameras() - 1 downTo 0) {
            Camera.getCameraInfo(i, info)
            id = i
            mCameraFacing = info.facing
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                break
            }
        }
        try {
            // If opening fails, mCamera stays null, and every later ?. call does nothing.
            mCamera = Camera.open(id)
        } catch (e: RuntimeException) {
            toast(activity, "打开相机失败")
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mCamera?.setPreviewDisplay(holder)
        mCamera?.setPreviewCallback { data, _ -> mCallBack?.onPreviewFrame(data) }
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only the preview stops here. The camera stays open until releaseCamera.
        mCamera?.stopPreview()
    }
}
