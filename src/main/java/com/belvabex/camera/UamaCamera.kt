/*
 * Launches UamaCameraActivity for a result from an activity or fragment, and reads the captured
 * image back from the result Intent, where it is stored as a serialized File under
 * EXTRA_IMAGE_FILE. Debug logging goes through log and is printed only when logEnabled is true.
 */
package com.belvabex.camera

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.util.Log

import java.io.File

object UamaCamera {
    const val EXTRA_IMAGE_FILE = "image_file"
    private const val TAG = "UamaCamera"
    @JvmStatic
    var logEnabled = false

    internal fun log(message: String) {
        if(logEnabled)
            Log.d(TAG, message)
    }

    @JvmStatic
    fun start(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, UamaCameraActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun start(fragment: Fragment, requestCode: Int) {
        // A fragment with no context is not attached, so nothing is launched and no result will
        // arrive.
        if(fragment.context != null) {
            val intent = Intent(fragment.context, UamaCameraActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    @JvmStatic
    fun obtainImageFile(data: Intent): File? {
        // Returns null when the extra is absent.
        return data.getSerializableExtra(EXTRA_IMAGE_FILE) as File?
    }

    @JvmStatic
    fun obtainImagePath(data: Intent): String? {
        return obtainImageFile(data)?.absolutePath
    }
}
