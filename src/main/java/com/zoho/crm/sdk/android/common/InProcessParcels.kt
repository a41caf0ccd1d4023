package com.zoho.crm.sdk.android.common

import android.os.Parcel
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Parcels an object graph the SDK has no field-by-field parcel form for (a forecast with its group,
 * period and users; a forecast configuration) by keeping the object in this process and writing
 * only a key. Reading the parcel in the same process gives the same object back; a parcel read in
 * another process (after the process was killed) finds no object and gives null. An object written
 * again keeps its first key, so the map holds each object once however often it is parcelled.
 */
internal object InProcessParcels {
    private val objects = ConcurrentHashMap<Long, Any>()
    private val keys = IdentityHashMap<Any, Long>()
    private val nextKey = AtomicLong()

    fun write(dest: Parcel, value: Any) {
        val key = synchronized(keys) { keys.getOrPut(value) { nextKey.incrementAndGet().also { objects[it] = value } } }
        dest.writeLong(key)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> read(source: Parcel): T? = objects[source.readLong()] as T?
}
