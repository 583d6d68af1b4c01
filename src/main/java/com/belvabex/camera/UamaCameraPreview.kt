/*
 * Shows a live camera preview on a SurfaceView and keeps the camera refocusing for as long as the
 * preview runs. The Camera is owned by the caller; this view never opens or releases it. Each
 * surface change stops and restarts the preview, and stopping always cancels autofocus first, so
 * no queued refocus runs against a stopped preview.
 */
package com.belvabex.camera

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

@SuppressLint("ViewConstructor")
class UamaCameraPreview(context: Context, private val mCamera: Camera)
    : SurfaceView(context), SurfaceHolder.Callback{

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        UamaCamera.log("surface created")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        UamaCamera.log("surface destroyed")
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        UamaCamera.log("surface changed")
        // Nothing can be drawn until a surface exists, so the restart is skipped.
        if(holder == null || holder.surface == null)
            return
        // Stopping before starting lets setPreviewDisplay bind to the resized or reformatted
        // surface.
        stopPreview()
        startPreview()
    }

    fun stopPreview() {
        UamaCamera.log("**********停止预览开始**********")
        cancelAutoFocus()
        try {
            mCamera.stopPreview()
            UamaCamera.log("停止预览成功")
        } catch (e: Exception) {
            UamaCamera.log("停止预览发生异常：${e.message}")
        }
        UamaCamera.log("**********停止预览结束**********")
    }

    fun cancelAutoFocus() {
        // Drops any refocus already queued by autoFocusCallback, which breaks the refocus loop.
        removeCallbacks(autoFocusRunnable)
        try {
            mCamera.cancelAutoFocus()
            UamaCamera.log("取消自动对焦成功")
        } catch (e: Exception) {
            UamaCamera.log("取消自动对焦发生异常：${e.message}")
        }
    }

    fun startPreview() {
        try {
            mCamera.setPreviewDisplay(holder)
            mCamera.startPreview()
        } catch (e: Exception) {
            UamaCamera.log("启动预览发生异常：${e.message}")
        }
        // Reading parameters can throw; a null result skips the first focus, so the loop never
        // starts.
        val cp = kotlin.runCatching { mCamera.parameters }.getOrNull()
        try {
            // Only the "auto" and "macro" focus modes use explicit autoFocus calls; other modes
            // get no refocus loop.
            if(cp?.focusMode == "auto" || cp?.focusMode == "macro") {
                mCamera.autoFocus(autoFocusCallback)
            }
        } catch (e: Exception) {
            UamaCamera.log("首次自动对焦发生异常：${e.message}")
        }
    }

    /**
     * Each run asks for one focus; its callback queues the next run, so the loop continues until
     * cancelAutoFocus removes it.
     */
    private val autoFocusRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                mCamera.autoFocus(autoFocusCallback)
            } catch (e: Exception) {
                UamaCamera.log("自动对焦发生异常: ${e.message}")
            }
        }

    }
    // Keeps refocusing: retries sooner after a failed focus, later after a successful one.
    private val autoFocusCallback = object : Camera.AutoFocusCallback {
        override fun onAutoFocus(success: Boolean, camera: Camera?) {
            if(success) {
                postDelayed(autoFocusRunnable, 2000L)
            } else {
                postDelayed(autoFocusRunnable, 500L)
            }
        }

    }
}
