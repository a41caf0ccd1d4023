/*
 * Reads Parcelable and Serializable values from an Intent or Bundle by key. On API 33 (TIRAMISU)
 * and later it uses the getters that take a class, and before that the deprecated untyped getters.
 * Each function is inline with a reified T, so T::class.java is known at the call site without
 * passing a Class. A missing key gives null.
 */
package com.zoho.crm.analytics.utils.extensions

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

inline fun <reified T : Parcelable> Intent.getParcelableArrayListValue(key: String): ArrayList<T>? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableArrayListExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        this.getParcelableArrayListExtra<T>(key)
    }
}

inline fun <reified T : Parcelable> Bundle.getParcelableArrayListValue(key: String): ArrayList<T>? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableArrayList(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        this.getParcelableArrayList<T>(key)
    }
}

inline fun <reified T : Parcelable> Intent.getParcelable(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        this.getParcelableExtra(key)
    }
}

inline fun <reified T : Parcelable> Bundle.getParcelableValue(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        this.getParcelable(key)
    }
}

inline fun <reified T : Serializable> Bundle.getSerializableValue(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getSerializable(key, T::class.java)
    } else {
        // On older APIs, as? T turns a stored value of another type into null rather than throwing
        // ClassCastException.
        @Suppress("DEPRECATION")
        this.getSerializable(key) as? T
    }
}
