/*
 * Adds second() for lists and for object, Int, Float and Double arrays, and a Float-returning
 * sumOf for any Iterable. Each second() throws NoSuchElementException, with one message for an
 * empty receiver and another for a one-element receiver.
 */
package com.zoho.crm.analytics.utils.extensions

import java.util.NoSuchElementException

fun <T> List<T>.second(): T {
    return when {
        isNullOrEmpty() -> throw NoSuchElementException("List is empty.")
        // [7] fails here, while [7, 9] returns 9.
        size == 1 -> throw NoSuchElementException("List has only one element.")
        else -> get(1)
    }
}

fun <T> Array<T>.second(): T {
    return when {
        isEmpty() -> throw NoSuchElementException("Array is empty.")
        size == 1 -> throw NoSuchElementException("Array has only one element.")
        else -> get(1)
    }
}

fun IntArray.second(): Int {
    return when {
        isEmpty() -> throw NoSuchElementException("IntArray is empty.")
        size == 1 -> throw NoSuchElementException("IntArray has only one element.")
        else -> get(1)
    }
}

fun FloatArray.second(): Float {
    return when {
        isEmpty() -> throw NoSuchElementException("IntArray is empty.")
        size == 1 -> throw NoSuchElementException("IntArray has only one element.")
        else -> get(1)
    }
}

fun DoubleArray.second(): Double {
    return when {
        isEmpty() -> throw NoSuchElementException("IntArray is empty.")
        size == 1 -> throw NoSuchElementException("IntArray has only one element.")
        else -> get(1)
    }
}

/**
 * Works like the standard sumOf but totals Float values; an empty iterable returns 0f.
 */
inline fun <T> Iterable<T>.sumOf(selector: (T) -> Float): Float {
    var sum = 0f
    for (element in this) {
        sum += selector(element)
    }
    return sum
}
