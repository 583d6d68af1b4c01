package com.belvabex.user.view.face

import android.os.Environment
import com.belvabex.common.utils.AppUtils
import java.io.File
import java.io.IOException

/**
 * Where face photos are written: a new file each, in the app's pictures folder.
 */
object FileUtil {

    fun createCameraFile(): File? {
        val dir = AppUtils.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: AppUtils.context.filesDir
        val file = File(dir, "face_" + System.currentTimeMillis() + ".jpg")
        return try {
            dir.mkdirs()
            if (file.createNewFile()) file else null
        } catch (e: IOException) {
            null
        }
    }
}
