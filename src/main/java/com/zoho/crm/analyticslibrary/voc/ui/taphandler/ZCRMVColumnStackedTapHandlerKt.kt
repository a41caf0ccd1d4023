/*
 * Sums any numeric projection as a Float through toFloat; an empty iterable gives 0f.
 */
@file:JvmName("ZCRMVColumnStackedTapHandlerKt")

package com.zoho.crm.analyticslibrary.voc.ui.taphandler

inline fun <T> Iterable<T>.sumOf(selector: (T) -> Number): Float {
    var sum = 0f
    forEach {
        sum += selector(it).toFloat()
    }
    return sum
}
