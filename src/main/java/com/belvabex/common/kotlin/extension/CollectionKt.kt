/*
 * Null-safe emptiness of a collection, in the three forms the screens write it: a property, an
 * extension function and a plain function. Null counts as empty.
 */
@file:JvmName("CollectionKt")

package com.belvabex.common.kotlin.extension

val Collection<*>?.isEmpty: Boolean
    @JvmName("isEmptyProperty") get() = this == null || this.size == 0

@JvmName("isNullOrEmptyCollection")
fun Collection<*>?.isEmpty(): Boolean = this == null || this.size == 0

fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.size == 0
