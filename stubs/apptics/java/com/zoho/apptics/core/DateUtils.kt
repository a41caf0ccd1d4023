// Stand-in for the analytics core: the times it stamps its records with.
package com.zoho.apptics.core

object DateUtils {
    fun currentTimestamp(): Long = System.currentTimeMillis()

    fun now(): Long = System.currentTimeMillis()
}
