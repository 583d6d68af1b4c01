/*
 * Adapts a Kotlin lambda to an RxJava Consumer, discarding whatever the lambda returns.
 */
package com.braberel.activity.server.checkoutcounter

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any?) -> Any) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function(t)
    }
}
