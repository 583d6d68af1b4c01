/*
 * Null-safe string helpers; getFileName returns the text after the last slash, so "a/b.png" gives
 * "b.png", and gives empty text when there is no slash.
 */
package com.belvabex.common.kotlin.extension

import android.text.TextUtils

fun String?.isOEmpty(): Boolean = TextUtils.isEmpty(this)

fun String?.getFileName(): String {
    return if (isOEmpty()) {
        ""
    } else {
        if (this!!.lastIndexOf("/") != -1) {
            this.substring(lastIndexOf("/") + 1, this.length)
        } else ""
    }
}
