/*
 * View helpers in plain-function form: dealVisible(view, show) is view.dealVisible(show).
 */
package com.belvabex.common.kotlin.extension

import android.view.View

fun dealVisible(view: View, isShow: Boolean) = view.dealVisible(isShow)
