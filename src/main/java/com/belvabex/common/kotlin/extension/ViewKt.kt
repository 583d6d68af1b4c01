/*
 * Visibility shortcuts for views, where dealVisible maps true to VISIBLE and false to GONE rather
 * than INVISIBLE, so a hidden view frees its layout space.
 */
package com.belvabex.common.kotlin.extension

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun View.visible(): Unit {
    this.visibility = View.VISIBLE
}
fun View.invisible(): Unit {
    this.visibility = View.INVISIBLE
}

fun View.gone(): Unit {
    this.visibility = View.GONE
}

fun View.dealVisible(isShow : Boolean){
    if (isShow){
        visible()
    }else{
        gone()
    }
}

/**
 * Passing false uses the parent only for layout params; the caller must attach the view.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
        LayoutInflater.from(context).inflate(layoutRes, this, false)
