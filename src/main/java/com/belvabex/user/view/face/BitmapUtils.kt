/*
 * Each transform builds a Matrix and redraws the whole bitmap through createBitmap with filtering,
 * returning the result. toByteArray compresses to JPEG at quality 90 in memory.
 */
package com.belvabex.user.view.face

import android.graphics.Bitmap
import android.graphics.Matrix
import java.io.ByteArrayOutputStream

/**
 * Turns and mirrors photos, and encodes them as JPEG.
 */
object BitmapUtils {

    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun mirror(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        // Scaling x by -1 flips the image left to right, and the height is unchanged.
        matrix.postScale(-1f, 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun toByteArray(bitmap: Bitmap?): ByteArray {
        val out = ByteArrayOutputStream()
        // A null bitmap writes nothing, so the result is an empty array.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }
}
