/*
 * Shared error handler that logs a failed camera switch with its message and prints the stack
 * trace.
 */
package com.belvabex.camera

import io.reactivex.functions.Consumer

object SwitchCameraErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        UamaCamera.log("切换摄像头发生异常：${it.message}")
        it.printStackTrace()
    }

}
