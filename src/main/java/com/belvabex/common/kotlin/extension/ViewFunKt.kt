/*
 * View helpers in plain-function form: dealVisible(view, show) is view.dealVisible(show); gone(view)
 * and visible(view) are view.gone() and view.visible().
 */
package com.belvabex.common.kotlin.extension

import android.view.View

fun dealVisible(view: View, isShow: Boolean) = view.dealVisible(isShow)

fun gone(view: View) = view.gone()

fun visible(view: View) = view.visible()
