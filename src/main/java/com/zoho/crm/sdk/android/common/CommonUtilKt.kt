/*
 * Copies maps and lists into new containers and passes every element through
 * CommonUtil.optZCRMValue. Map keys become strings through toString, so a null key becomes "null",
 * and keys with the same text collide, one overwriting the other.
 */
package com.zoho.crm.sdk.android.common

import java.util.ArrayList
import java.util.HashMap

fun HashMap<Any?, Any?>.copy(): HashMap<String, Any?> {
    val copy = hashMapOf<String,Any?>()
    this.keys.forEach { 
        copy.put(it.toString(), CommonUtil.optZCRMValue(this[it]))
    }
    return copy
}

fun List<Any?>.copy(): MutableList<Any?> {
    val copy = mutableListOf<Any?>()
    this.forEach { 
        copy.add(CommonUtil.optZCRMValue(it))
    }
    return copy
}

fun ArrayList<Any?>.copy(): ArrayList<Any?> {
    val copy = arrayListOf<Any?>()
    this.forEach {
        copy.add(CommonUtil.optZCRMValue(it))
    }
    return copy
}
