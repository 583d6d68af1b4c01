/*
 * These helpers write a debug log under the tag "face" and show a short toast.
 */
package com.belvabex.user.view.face

import android.content.Context
import android.util.Log
import android.widget.Toast

fun log(message: String) {
    Log.d("face", message)
}

fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
