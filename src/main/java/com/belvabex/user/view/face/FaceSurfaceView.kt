package com.belvabex.user.view.face

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * The camera preview's surface, sized by the screen that shows it.
 */
class FaceSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs) {

    fun resize(width: Int, height: Int) {
        val params = layoutParams
        params.width = width
        params.height = height
        layoutParams = params
    }
}
