/*
 * Keeps a set of feature strings in a private SharedPreferences file and answers whether a given
 * feature is in it. isCached tells whether a set was ever stored, and clear wipes the file.
 */
package com.zoho.crm.forecasts.data.preferences

import android.content.Context
import android.content.SharedPreferences

internal object FeaturePreference {

    private const val PREFERENCE_NAME = "FEATURE_PREFERENCE"
    private const val FEATURES_KEY = "FEATURES"

    private const val PREFERENCE_MODE = Context.MODE_PRIVATE

    private fun getPreference(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE)

    fun storeFeatures(context: Context, features: List<String>) {
        // The list becomes a set, so order and duplicates are lost; an empty list still writes the
        // key, and isCached then returns true.
        getPreference(context).edit()
            .putStringSet(FEATURES_KEY, features.toSet())
            .apply()
    }

    fun isFeatureAvailable(context: Context, feature: String): Boolean =
        getPreference(context).getStringSet(FEATURES_KEY, emptySet<String>())!!.contains(feature)

    fun isCached(context: Context): Boolean =
        getPreference(context).contains(FEATURES_KEY)

    fun clear(context: Context) {
        getPreference(context).edit().clear().apply()
    }
}
