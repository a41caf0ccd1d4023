/*
 * Provides positional accessors for lists and arrays, number-to-string conversions and one-decimal
 * rounding. Each accessor checks for emptiness first and then for size, throwing
 * NoSuchElementException with a message that names the size rather than an index error. Otherwise
 * it returns the element at index n minus one.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.NoSuchElementException

/**
 * For example listOf(1, 2) fails with "List has only 2 element(s)." while listOf(1, 2, 3) returns
 * 3.
 */
internal fun <T> List<T>.third():T{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 3) throw NoSuchElementException("List has only $size element(s).")
    else return get(2)
}
internal fun IntArray.third():Int{
    if(this.isEmpty()) throw NoSuchElementException("IntArray is empty.")
    else if (size < 3) throw NoSuchElementException("IntArray has only $size element(s).")
    else return get(2)
}
internal fun <T> Array<T>.third():T{
    if(this.isEmpty()) throw NoSuchElementException("Array is empty.")
    else if (size < 3) throw NoSuchElementException("Array has only $size element(s).")
    else return get(2)
}
internal fun <T> List<T>.fourth():T{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 4) throw NoSuchElementException("List has only $size element(s).")
    else return get(3)
}
internal fun IntArray.fourth():Int{
    if(this.isEmpty()) throw NoSuchElementException("IntArray is empty.")
    else if (size < 4) throw NoSuchElementException("IntArray has only $size element(s).")
    else return get(3)
}
internal fun <T> Array<T>.fourth():T{
    if(this.isEmpty()) throw NoSuchElementException("Array is empty.")
    else if (size < 4) throw NoSuchElementException("Array has only $size element(s).")
    else return get(3)
}
/**
 * Returns false for null as well as for an empty collection, so callers can test a nullable
 * collection in one call.
 */
internal fun <T> Collection<T>?.notEmpty():Boolean{
    return this != null && this.isNotEmpty()
}
internal fun <T> List<T>.fifth():T{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 5) throw NoSuchElementException("List has only $size element(s).")
    else return get(4)
}
internal fun IntArray.fifth():Int{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 5) throw NoSuchElementException("List has only $size element(s).")
    else return get(4)
}
internal fun <T> List<T>.sixth():T{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 6) throw NoSuchElementException("List has only $size element(s).")
    else return get(5)
}
internal fun IntArray.sixth():Int{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 6) throw NoSuchElementException("List has only $size element(s).")
    else return get(5)
}
internal fun <T> List<T>.seventh():T{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 7) throw NoSuchElementException("List has only $size element(s).")
    else return get(6)
}
internal fun <T> List<T>.eighth():T{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 8) throw NoSuchElementException("List has only $size element(s).")
    else return get(7)
}
internal fun <T> List<T>.ninth():T{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 9) throw NoSuchElementException("List has only $size element(s).")
    else return get(8)
}
internal fun <T> List<T>.tenth():T{
    if(isEmpty()) throw NoSuchElementException("List is empty.")
    else if (size < 10) throw NoSuchElementException("List has only $size element(s).")
    else return get(9)
}
/**
 * Any size other than 0 or 1 reaches get(1), so the size-one check is enough to guard the index.
 */
internal fun FloatArray.second():Float{
    if(this.isEmpty()) throw NoSuchElementException("FloatArray is empty.")
    else if(this.size == 1) throw NoSuchElementException("FloatArray has only one element.")
    else return get(1)
}
internal fun DoubleArray.second():Double{
    if(this.isEmpty()) throw NoSuchElementException("DoubleArray is empty.")
    else if(this.size == 1) throw NoSuchElementException("DoubleArray has only one element.")
    else return get(1)
}
/**
 * toInt truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2"; values beyond the Int range
 * clamp to its limits.
 */
internal fun Double.toIntString():String{
    return toInt().toString()
}
internal fun Int.toLongString():String{
    return toLong().toString()
}
/**
 * Truncates toward zero like toIntString but through Long, so values up to about 9.2e18 keep their
 * integer part.
 */
internal fun Double.toLongString():String{
    return toLong().toString()
}
internal fun String.toDoubleIntString():String{
    return toDouble().toInt().toString()
}
/**
 * Normalises numeric text, for example "5" becomes "5.0".
 */
internal fun String.toDoubleString():String{
    return toDouble().toString();
}
internal fun roundOffDecimal(number: Double): Double {
    val df = DecimalFormat("#.#", DecimalFormatSymbols(Locale.ROOT))
    df.roundingMode = RoundingMode.CEILING
    return df.format(number).toDouble()
}
