/*
 * Runs a full-screen photo screen on the old Camera API: the camera opens in onResume once
 * permissions are granted, is released in onPause, and a preview view is placed under the buttons.
 * Raw orientation readings go from an OrientationEventListener through a PublishSubject into a
 * state machine that snaps to one of four quarter turns. Each change rotates the buttons and
 * recomputes the JPEG rotation parameter. A shot is held as bytes until the user retakes, which
 * clears it and restarts the preview, or uploads, which writes it to the Pictures folder on an IO
 * thread and returns the File as the result.
 */
package com.belvabex.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.OrientationEventListener
import android.view.View
import android.widget.Toast

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.android.synthetic.main.uama_camera_activity.*

@Suppress("DEPRECATION")
class UamaCameraActivity : AppCompatActivity() {

    // Open camera, set by createCamera and set to null by releaseCamera; every use goes through a
    // null check because it is absent between onPause and onResume.
    internal var mCamera: Camera? = null

    private var mPreview: UamaCameraPreview? = null

    // Index passed to Camera.open; stays -1 until a camera has opened.
    private var currentCameraId = -1

    // Facing of the opened camera. While it is null, onResume and the permission callback fall
    // back to the front camera. It is kept across pauses, so the same side reopens.
    internal var currentLensFacing: Int? = null

    // Holds one of the ORIENTATION_* quarter-turn states (0..3), not degrees; handleDeviceRotation
    // changes it only after a reading passes the hysteresis threshold.
    private var currentOrientation = ORIENTATION_0

    // Sensor mounting angle from CameraInfo.orientation; while it is null,
    // adjustDisplayOrientationAndImageRotation skips setting the picture rotation.
    private var currentCameraOrientation: Int? = null

    // Accumulated button rotation in degrees, never wrapped to 0..360, so each change animates
    // only by the step just taken instead of spinning back across the 0/360 boundary.
    private var currentWidgetsRotation = 0f

    private var orientationEventListener: OrientationEventListener? = null

    // Carries raw degree readings from the listener to the main-thread subscriber set up in
    // onCreate.
    private val orientationSubject = PublishSubject.create<Int>()

    // Turning direction inferred from successive raw readings; widgetsRotation uses it to decide
    // whether the buttons turn forwards or backwards for the same quarter-turn change.
    private var deviceRotatingClockwise: Boolean = false

    // Previous raw reading, used only to compute the difference in onOrientationChanged.
    private var lastDeviceDegree: Int = 0

    // JPEG bytes of the last shot, set by CapturePictureCallback; while it is non-null the retake
    // and upload buttons are showing. A retake clears it.
    internal var capturedImageData: ByteArray? = null

    // Both must be granted before a camera is opened; storage is needed for the file written on
    // upload.
    private val requiredPermissions = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // Created in onCreate and disposed in onDestroy; it holds the upload and picture-rotation
    // subscriptions.
    private var compositeDisposable: CompositeDisposable? = null

    // Runs block only for the first click in each 500 ms window, so a double tap cannot trigger
    // capture or a file write twice; stream errors are logged rather than thrown.
    @SuppressLint("CheckResult")
    private fun View.throttleClicks(block: () -> Unit) {
        RxView.clicks(this)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(
                        Consumer<Any> { block() },
                        Consumer<Throwable> { UamaCamera.log("$this throttleClicks 发生异常：${it.message}");it.printStackTrace()}
                )
    }

    private fun hasCameraFeature() = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    // This checks the hardware only; updateFlashlightButtonVisibility also requires the camera to
    // list the torch mode.
    private fun checkFlashlightHardware() = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uama_camera_activity)
        compositeDisposable = CompositeDisposable()
        orientationEventListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                // A reversal needs more than 5 degrees, so small jitter against the current
                // direction keeps the old value. A jump over 180 is read as crossing 0/360: going
                // from 350 to 10 gives diff -340, which takes the second branch, and abs(diff) >
                // 180 makes it clockwise.
                val diff = orientation - lastDeviceDegree
                deviceRotatingClockwise =
                        if (deviceRotatingClockwise && diff > 0 || diff > 5) {
                            abs(diff) <= 180
                        } else if (!deviceRotatingClockwise && diff < 0 || diff < -5) {
                            abs(diff) > 180
                        } else deviceRotatingClockwise
                lastDeviceDegree = orientation

                orientationSubject.onNext(orientation)
            }
        }

        // Only readings that differ from the previous one reach handleDeviceRotation, and they
        // arrive on the main thread because it touches views and the camera.
        orientationSubject.debounce(1000L, TimeUnit.MICROSECONDS)
                .distinctUntilChanged() // 只在方向改变的时候才分发
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { degree ->
                    handleDeviceRotation(degree)
                }


        capture_button.throttleClicks(CaptureClickAction(this))

        // Toggles between off and torch: any mode other than off turns the flash off. The selected
        // state changes only after setParameters succeeds. If the target mode is not supported,
        // the tap does nothing.
        flashlight_button.throttleClicks {
            val camera = mCamera ?: return@throttleClicks
            // Reading parameters can throw on a failing or released camera; the tap is then
            // ignored.
            val parameters = runCatching { camera.parameters }.getOrNull() ?: return@throttleClicks
            val supportedFlashModes = parameters.supportedFlashModes
            val flashModeOff = parameters.flashMode == Camera.Parameters.FLASH_MODE_OFF
            val toSetFlashMode = if (flashModeOff) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            if (supportedFlashModes != null && supportedFlashModes.contains(toSetFlashMode)) {
                parameters.flashMode = toSetFlashMode
                try {
                    camera.parameters = parameters
                    flashlight_button.isSelected = flashModeOff
                } catch (e: Exception) {
                    UamaCamera.log("闪光灯开关异常: ${e.message}")
                }
            }
        }

        cancel_button.throttleClicks { finish() }

        switch_camera_button.throttleClicks(SwitchCameraAction(this))

        recapture_button.throttleClicks {
            capturedImageData = null
            previewButtonsGroup.visibility = View.VISIBLE
            arrayOf<View>(capture_button, switch_camera_button, flashlight_button, cancel_button).forEach { it.isEnabled = true }
            captureButtonsGroup.visibility = View.GONE
            // 按当前相机参数恢复闪光灯按钮的显示状态
            mCamera?.let {
                // Passing false keeps the button's current selected state; only a newly opened
                // camera resets it.
                updateFlashlightButtonVisibility(runCatching { it.parameters }.getOrNull(), false)
            }
            recapture_button.rotation = currentWidgetsRotation; upload_button.rotation = currentWidgetsRotation // 预览界面按钮的旋转角度和其它按钮保持一致
            // A Camera stops its preview after takePicture, so the preview must be restarted
            // before a new shot.
            mPreview?.startPreview()
        }

        upload_button.throttleClicks {
            val imageData = capturedImageData ?: return@throttleClicks
            // Both buttons stay disabled while the write runs, so the bytes are written at most
            // once per attempt; the error branch turns them back on for a retry.
            recapture_button.isEnabled = false
            upload_button.isEnabled = false
            progress_circular.show()
            // getOutputMediaFile runs on the IO thread. use closes the stream even when write
            // throws, and any exception, including a null file, lands in the error handler.
            val subscription = Observable.fromCallable(this::getOutputMediaFile)
                    .map {
                        FileOutputStream(it).use {fos ->
                            fos.write(imageData)
                        }
                        return@map it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {file ->
                                progress_circular.hide()
                                val resultData = Intent()
                                // The File travels as a Serializable extra under the key
                                // image_file.
                                resultData.putExtra("image_file", file)
                                setResult(Activity.RESULT_OK, resultData)
                                finish()
                            },
                            {
                                progress_circular.hide()
                                recapture_button.isEnabled = true
                                upload_button.isEnabled = true
                                UamaCamera.log("将图片数据写入文件出现异常：${it.message}")
                                Toast.makeText(this, R.string.uama_camera_write_image_data_failed, Toast.LENGTH_SHORT).show()
                            }
                    )
            compositeDisposable?.add(subscription)
        }

        // Permission is requested only here; when every permission is granted,
        // onRequestPermissionsResult opens the camera.
        if (hasRequiredPermissions().not()) {
            UamaCamera.log("申请所需权限")
            ActivityCompat.requestPermissions(this, requiredPermissions, REQUEST_ALL_PERMISSIONS_CODE)
        }
    }

    // Builds a path IMG_<yyyyMMdd_HHmmss>.jpg in the public Pictures directory without creating
    // the file. It returns null when the directory is null or cannot be created.
    internal fun getOutputMediaFile(): File? {
        val mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // run returns the Unit of its if-statement, so the elvis fires only when the directory
        // itself is null.
        mediaStorageDir?.run {
            if (!this.exists() && !this.mkdirs()) {
                UamaCamera.log("文件创建失败，检查是否授予权限")
                return null
            }
        }  ?: return null
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return File("${mediaStorageDir.path}${File.separator}IMG_$timeStamp.jpg")
    }

    // Hysteresis state machine: a reading must move well past the midpoint between quarter turns
    // before the state changes, and a null result keeps the current state. From 0, a reading of 75
    // gives 90. From 90, the state goes back to 0 only at 20 or below, or above 290 (360 - 290 <
    // 70). Branch order matters: from 0, a reading of 200 fails the first two tests and lands on
    // 180.
    private fun handleDeviceRotation(degrees: Int) {
        val orientation =
                if (currentOrientation == ORIENTATION_0) {
                    when {
                        degrees >= ORIENTATION_CHANGE_DELTA && degrees - 90 < ORIENTATION_CHANGE_DELTA -> ORIENTATION_90
                        270 - degrees < ORIENTATION_CHANGE_DELTA && 360 - degrees >= ORIENTATION_CHANGE_DELTA -> ORIENTATION_270
                        degrees - 90 >= ORIENTATION_CHANGE_DELTA && 270 - degrees >= ORIENTATION_CHANGE_DELTA -> ORIENTATION_180
                        else -> null
                    }
                } else if (currentOrientation == ORIENTATION_90) {
                    when {
                        degrees - 90 >= ORIENTATION_CHANGE_DELTA && degrees - 180 < ORIENTATION_CHANGE_DELTA -> ORIENTATION_180
                        degrees >= 0 && 90 - degrees >= ORIENTATION_CHANGE_DELTA || 360 - degrees < ORIENTATION_CHANGE_DELTA && degrees < 360 -> ORIENTATION_0
                        degrees - 180 >= ORIENTATION_CHANGE_DELTA && 360 - degrees >= ORIENTATION_CHANGE_DELTA -> ORIENTATION_270
                        else -> null
                    }
                } else if (currentOrientation == ORIENTATION_180) {
                    when {
                        degrees - 180 >= ORIENTATION_CHANGE_DELTA && degrees - 270 < ORIENTATION_CHANGE_DELTA -> ORIENTATION_270
                        180 - degrees >= ORIENTATION_CHANGE_DELTA && 90 - degrees < ORIENTATION_CHANGE_DELTA -> ORIENTATION_90
                        degrees - 270 >= ORIENTATION_CHANGE_DELTA && degrees < 360 || 90 - degrees >= ORIENTATION_CHANGE_DELTA && degrees >= 0 -> ORIENTATION_0
                        else -> null
                    }
                } else if (currentOrientation == ORIENTATION_270) {
                    when {
                        degrees - 270 >= ORIENTATION_CHANGE_DELTA && degrees < 360 || degrees >= 0 && degrees < ORIENTATION_CHANGE_DELTA -> ORIENTATION_0
                        270 - degrees >= ORIENTATION_CHANGE_DELTA && 180 - degrees < ORIENTATION_CHANGE_DELTA -> ORIENTATION_180
                        degrees >= ORIENTATION_CHANGE_DELTA && 180 - degrees >= ORIENTATION_CHANGE_DELTA -> ORIENTATION_90
                        else -> null
                    }
                } else null
        orientation?.let {
            UamaCamera.log("相机方位变为：$it")
            onOrientationChange(it)
        }
    }

    // rotateWidgets must read the old currentOrientation before it is overwritten, and the camera
    // update must read the new one.
    private fun onOrientationChange(newOrientation: Int) {
        rotateWidgets(currentOrientation, newOrientation)
        currentOrientation = newOrientation
        mCamera?.apply { adjustDisplayOrientationAndImageRotation(this) }
    }

    private fun rotateWidgets(oldOrientation: Int, newOrientation: Int) {
        val widgets = arrayOf<View>(flashlight_button, cancel_button, switch_camera_button)
        // Example: from 0 to 1 while turning clockwise, diff 1 gives delta 1, so the buttons go to
        // currentWidgetsRotation - 90.
        currentWidgetsRotation = widgetsRotation(oldOrientation, newOrientation)
        UamaCamera.log("计算出来的新的 rotation：$currentWidgetsRotation")
        widgets.forEach { it.animate().rotation(currentWidgetsRotation).start() }
        if (capturedImageData != null) return // 在预览界面且图片未被保存，就不需要旋转按钮了
        recapture_button.rotation = currentWidgetsRotation; upload_button.rotation = currentWidgetsRotation // 预览界面按钮的旋转角度和其它按钮保持一致
    }

    // Orientation states are quarter-turn indices, so diff lies in -3..3. When its sign disagrees
    // with the turning direction it is shifted by 4. Going from 3 to 0 clockwise gives diff -3 and
    // delta 1, so the buttons turn by -90 rather than +270.
    private fun widgetsRotation(fromOrientation: Int, toOrientation: Int): Float {
        val diff = toOrientation - fromOrientation
        UamaCamera.log("计算组件 rotation：diff = $diff")
        UamaCamera.log("计算组件 rotation：${if (deviceRotatingClockwise) "顺时针" else "逆时针"}")
        val delta =
                if (deviceRotatingClockwise && diff < 0) {
                    diff + 4
                } else if (!deviceRotatingClockwise && diff > 0) {
                    diff - 4
                } else diff
        UamaCamera.log("计算组件 rotation：delta = $delta")
        // 顺时针旋转(-90)，逆时针旋转 -(-90)
        return currentWidgetsRotation + delta * -90F
    }

    // The listener is enabled here and disabled in onPause, so no readings arrive while the camera
    // is released.
    override fun onResume() {
        super.onResume()
        fullScreen()
        if (orientationEventListener?.canDetectOrientation() == true) {
            orientationEventListener?.enable()
        }
        if (hasCameraFeature()) {
            if (hasRequiredPermissions()) {
                UamaCamera.log("拥有权限，创建相机")
                // Reopens the side used before the pause, or the front camera the first time.
                createCamera(currentLensFacing ?: Camera.CameraInfo.CAMERA_FACING_FRONT)
            } else {
                UamaCamera.log("没有权限")
            }
        } else {
            Toast.makeText(this, R.string.uama_camera_no_camera_feature, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_ALL_PERMISSIONS_CODE) return
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            UamaCamera.log("权限申请成功，创建相机")
            createCamera(currentLensFacing ?: Camera.CameraInfo.CAMERA_FACING_FRONT)
        } else {
            UamaCamera.log("权限申请被拒绝")
        }
    }

    // Opens a camera, applies its orientation, fits the preview box to the camera's preview aspect
    // ratio and replaces any earlier preview view. If no camera opens, mCamera is null and all of
    // this is skipped.
    internal fun createCamera(requiredLensFacing: Int) {
        releaseCamera()
        mCamera = getCameraInstance(requiredLensFacing)
        mCamera?.apply {
            adjustDisplayOrientationAndImageRotation(this)
            runCatching { parameters }.getOrNull().let {
                if (it != null) {
                    val size = it.previewSize
                    if (size != null) {
                        UamaCamera.log("相机的默认预览大小: ${size.width}*${size.height}")
                        // 调整预览界面以处理不同大小的相机预览
                        camera_preview.run {
                            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                                // Height comes first because the display is fixed at 90 degrees: a
                                // 1920x1080 preview gives the ratio 1080:1920, a tall box.
                                dimensionRatio = "${size.height}:${size.width}"
                            }
                        }
                    }
                    // true resets the button to unselected for the freshly opened camera.
                    updateFlashlightButtonVisibility(it, true)
                }
            }
            // 把相机的预览插进预览界面（同时更新预览内显示的画面）
            mPreview?.apply { camera_preview.removeView(this) } // 删除以前的预览
            // A new preview object is built for every opened camera because it is bound to that
            // Camera instance.
            mPreview = UamaCameraPreview(this@UamaCameraActivity, this@apply)
            camera_preview.addView(mPreview,0) // 插入到 0 的位置，位于其它子控件之下
        }
    }

    // Shows the button only if the device has a flash and this camera lists the torch mode;
    // otherwise it is INVISIBLE, so the layout still reserves its space.
    private fun updateFlashlightButtonVisibility(parameters: Camera.Parameters?, newCamera: Boolean) {
        if (checkFlashlightHardware() && parameters != null) {
            val supportedFlashModes = parameters.supportedFlashModes
            if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                flashlight_button.visibility = View.VISIBLE
                if (newCamera) {
                    flashlight_button.isSelected = false
                }
                return
            }
        }
        flashlight_button.visibility = View.INVISIBLE
    }

    private fun adjustDisplayOrientationAndImageRotation(camera: Camera) {
        camera.apply {
            // Maps the quarter-turn state to degrees in the opposite direction, so ORIENTATION_90
            // becomes 270 and ORIENTATION_270 becomes 90.
            val rotation =
                    when (currentOrientation) {
                        ORIENTATION_0 -> 0
                        ORIENTATION_90 -> 270
                        ORIENTATION_180 -> 180
                        ORIENTATION_270 -> 90
                        else -> 0
                    }
            val setDisplayOrientationExecutor = {
                try {
                    // The preview display angle is always 90 whatever the device position; only
                    // the saved picture's rotation follows the device.
                    setDisplayOrientation(90)
                } catch (e: Exception) {
                    UamaCamera.log("相机 setDisplayOrientation 发生异常：${e.message}")
                }
            }
            setDisplayOrientationExecutor()

            // Example: a front camera mounted at 270 with rotation 90 gives (270 + 90) % 360 = 0;
            // a back camera mounted at 90 with rotation 90 gives (90 - 90 + 360) % 360 = 0.
            currentCameraOrientation?.let { cameraOrientation ->
                // 前置摄像头旋转角度需要“加”，后置摄像头旋转角度需要“减”
                val orientationExpr =
                        if (currentLensFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            { rot: Int, cameraOri: Int -> (cameraOri + rot) % 360 }
                        } else {
                            { rot: Int, cameraOri: Int -> (cameraOri - rot + 360) % 360 }
                        }
                val imageRotation = orientationExpr(rotation, cameraOrientation)
                UamaCamera.log("计算出来的图片所需旋转角度：$imageRotation")
                // Reads and writes the parameters on the main thread, like the flashlight toggle,
                // and logs the outcome there; a failure leaves the previous rotation in place.
                val subscription = Observable.just(imageRotation)
                        .map {
                            val pa = parameters
                            pa.setRotation(it)
                            pa
                        }
                        .map { setParameters(it) }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { UamaCamera.log("相机 parameters.setRotation 成功") },
                                { UamaCamera.log("相机 parameters.setRotation 发生异常：${it.message}") }
                        )
                compositeDisposable?.add(subscription)
            }
        }
    }

    // Picks the first camera whose facing matches the request, otherwise camera 0 with the facing
    // and orientation recorded for it. The current* fields change only when Camera.open succeeds.
    // With no cameras, or when open throws, it returns null.
    private fun getCameraInstance(requiredLensFacing: Int): Camera? {
        val numberOfCameras = Camera.getNumberOfCameras()
        var cameraId = -1
        var cameraLensFacing = -1
        var cameraOrientation = -1
        var firstLensFacing = -1
        var firstCameraOrientation = -1
        if (numberOfCameras > 0) {
            val cameraInfo = Camera.CameraInfo()
            for (i in 0 until numberOfCameras) {
                try {
                    Camera.getCameraInfo(i, cameraInfo)
                    if (cameraInfo.facing == requiredLensFacing) {
                        cameraId = i
                        cameraLensFacing = requiredLensFacing
                        cameraOrientation = cameraInfo.orientation
                        break
                    }
                    // Index 0 is recorded only when it did not match, because a match breaks out
                    // first; this is the fallback used below.
                    if (i == 0) {
                        firstLensFacing = cameraInfo.facing
                        firstCameraOrientation = cameraInfo.orientation
                    }
                } catch (e: Exception) {
                    UamaCamera.log("获取相机对象寻找指定方向摄像头时发生异常：${e.message}")
                }
            }
            if (cameraId < 0) {
                cameraId = 0
                cameraLensFacing = firstLensFacing
                cameraOrientation = firstCameraOrientation
            }
        }
        return if (cameraId < 0) null
        else {
            try {
                Camera.open(cameraId).also {
                    currentCameraId = cameraId
                    currentLensFacing = cameraLensFacing
                    currentCameraOrientation = cameraOrientation
                    UamaCamera.log("相机打开成功，摄像头id：$currentCameraId，镜头方向：$currentLensFacing，摄像头方位：$currentCameraOrientation")
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun hasRequiredPermissions() = requiredPermissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

    // Releasing here lets other apps use the camera; onResume opens it again.
    override fun onPause() {
        super.onPause()
        orientationEventListener?.disable()
        releaseCamera()
    }

    // Each step has its own try, so release still runs when stopPreview throws, and mCamera is
    // cleared in every case.
    internal fun releaseCamera() {
        UamaCamera.log("**********释放相机开始**********")
        UamaCamera.log("mCamera is ${if (mCamera != null) "not null" else "null"}")
        try {
            mCamera?.stopPreview()
            UamaCamera.log("停止预览成功")
        } catch (e: Exception) {
            UamaCamera.log("停止预览异常：${e.message}")
            e.printStackTrace()
        }
        try {
            mCamera?.release()
            UamaCamera.log("释放相机成功")
        } catch (e: Exception) {
            UamaCamera.log("释放相机异常：${e.message}")
            e.printStackTrace()
        }
        mCamera = null
        UamaCamera.log("**********释放相机结束**********")
    }

    private fun fullScreen() {
        var flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // 隐藏底部导航栏
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LOW_PROFILE
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = flag or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        // The flags are applied 500 ms after the call rather than immediately.
        camera_preview.postDelayed({
            camera_preview.systemUiVisibility = flag
        },500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Completing the subject ends the orientation subscription, which is not held in
        // compositeDisposable.
        orientationSubject.onComplete()
        compositeDisposable?.dispose()
    }

    companion object {

        private const val REQUEST_ALL_PERMISSIONS_CODE = 1

        /**
         * Hysteresis in degrees for handleDeviceRotation; at 70, a state changes only well past
         * the 45-degree midpoint between quarter turns.
         */
        private const val ORIENTATION_CHANGE_DELTA: Int = 70

        /**
         * The states are consecutive indices, so widgetsRotation can subtract them to count
         * quarter turns.
         */
        private const val ORIENTATION_0 = 0

        private const val ORIENTATION_90 = 1

        private const val ORIENTATION_180 = 2

        private const val ORIENTATION_270 = 3

    }

}
