/*
 * Tracks a one-time migration flag in a private preferences file: isMigrated reads it, defaulting
 * to false, and migrationCompleted sets it.
 */
package com.zoho.crm.analyticsstudio.data.migrationhandler

import android.content.Context

object OauthScopeEnhancementHandler {

    private const val PREF_NAME = "OAUTH_SCOPE_ENHANCEMENT_PREF"
    private const val VERSION = 1

    private fun getKey(context: Context) = "IS_MIGRATED_$VERSION"

    private fun getPreference(context: Context) = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun isMigrated(context: Context) = getPreference(context).getBoolean(getKey(context), false)

    /**
     * clear() drops keys left from earlier VERSION values, so only the current flag remains.
     */
    fun migrationCompleted(context: Context) = getPreference(context).edit()
            .clear()
            .putBoolean(getKey(context), true)
            .apply()
}
