/*
 * Observing LiveData from an activity or fragment: the handler gets each value while the owner is
 * active; the second form names the owner.
 */
package com.belvabex.common.kotlin.extension

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, body: (T?) -> Unit) {
    liveData.observe(this, Observer { body(it) })
}

@JvmName("observeOn")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T?) -> Unit) {
    liveData.observe(owner, Observer { body(it) })
}
