/*
 * Shows a square camera preview, takes a photo through CameraHelper, then rotates it (and mirrors
 * it for the front camera) on a background thread and writes it to a new file. Once the photo is
 * saved, the capture layout is swapped for a result layout showing the photo. The user can retry,
 * which deletes the file, or confirm, which returns the path to the caller. initialized must
 * create mCameraHelper before any click or onDestroy uses it.
 */
package com.belvabex.user.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.hardware.Camera
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.utils.FileUtil
import com.belvabex.common.utils.Tool
import com.belvabex.user.R
import com.belvabex.user.view.face.BitmapUtils
import com.belvabex.user.view.face.CameraHelper
import com.belvabex.user.view.face.log
import com.belvabex.user.view.face.toast
import kotlinx.android.synthetic.main.activity_face_recognition.*
import java.util.ArrayList
import kotlin.concurrent.thread
import okio.buffer
import okio.sink

class FaceRecognitionActivity : BaseActivity()  {

    /**
     * Path of the last saved photo; while it is empty, the confirm button does nothing.
     */
    private var picUrl = ""
    private lateinit var mCameraHelper: CameraHelper

    override fun getLayoutId(): Int {
        return R.layout.activity_face_recognition
    }

    override fun initialized() {
        // The preview and the overlay icon are both squares whose side is the display width.
        val width = windowManager.defaultDisplay.width
        surfaceView.resize(width, width)
        val layoutParams = FrameLayout.LayoutParams(width, width, Gravity.CENTER)
        layoutParams.topMargin = 45
        layoutParams.leftMargin = 44
        layoutParams.rightMargin = 44
        iv_icon.layoutParams = layoutParams
        mCameraHelper = CameraHelper(this, surfaceView)
        // Only the picture callback is handled; preview frames and face rectangles are ignored.
        mCameraHelper.addCallBack(object : CameraHelper.CallBack {
            override fun onPreviewFrame(data: ByteArray?) {
            }

            override fun onTakePic(data: ByteArray?) {
                savePic(data)
            }

            override fun onFaceDetect(faces: ArrayList<RectF>) {
            }
        })
        rl_takphoto.setOnClickListener {
            // Taps that Tool.isFastDoubleClick reports as too quick do not start a capture.
            if (!Tool.isFastDoubleClick()) {
                mCameraHelper.takePic()
            }
        }
        tv_try.setOnClickListener {
            rl_resultLayout.visibility = View.GONE
            rl_takeLayout.visibility = View.VISIBLE
            // Retaking deletes the previous file and clears the path, so confirm stays inactive
            // until a new photo is saved.
            FileUtil.deleteFile(picUrl)
            picUrl  =""
        }
        tv_sure.setOnClickListener {
            if(!TextUtils.isEmpty(picUrl)){
                val intent = Intent()
                intent.putExtra("url",picUrl)
                // The caller receives the path under the key url with result code 112.
                setResult(112,intent)
                finish()
            }
        }
        iv_back.setOnClickListener {
            finish()
        }
    }

    private fun savePic(data: ByteArray?) {
        // Decoding, transforming and writing run on a new thread, and view updates are posted back
        // with runOnUiThread.
        thread {
            try {
                val temp = System.currentTimeMillis()
                val picFile = com.belvabex.user.view.face.FileUtil.createCameraFile()

                // If no file is created or data is null, nothing is saved and the capture layout
                // stays visible.
                if (picFile != null && data != null) {
                    var newBitmap: Bitmap?
                    val primeBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                    // Front camera images are rotated 270 degrees and then mirrored, while others
                    // are rotated 90 degrees.
                    newBitmap = if (mCameraHelper.mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前置摄像头
                        BitmapUtils.mirror(BitmapUtils.rotate(primeBitmap, 270f))
                    } else {
                        BitmapUtils.rotate(primeBitmap, 90f)
                    }

                    val sink = picFile.sink().buffer()
                    sink.use { it.write(BitmapUtils.toByteArray(newBitmap)) }
                    runOnUiThread {
                        picUrl = picFile.absolutePath
                        if(!TextUtils.isEmpty(picFile.absolutePath)){
                            rl_resultLayout.visibility = View.VISIBLE
                            rl_takeLayout.visibility = View.GONE
                            Glide.with(this).load(picFile.absolutePath).into(iv_takeResult)
                        }
                        log("图片已保存! 耗时：" + (System.currentTimeMillis() - temp) + "    路径：  " + picFile.absolutePath)
                    }

                }
            } catch (e: Exception) {
                // Any failure is printed and shown in a toast, and picUrl keeps its previous
                // value.
                e.printStackTrace()
                runOnUiThread { toast(this, "保存图片失败！+" + e.message) }
            }
        }

    }

    override fun onDestroy() {
        mCameraHelper.releaseCamera()
        super.onDestroy()
    }
}
