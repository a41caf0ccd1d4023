/*
 * Lazily opens an encrypted SharedPreferences file named by a string resource, using a master key
 * built on each attempt, and offers string get and put on top of it. The opened instance is
 * cached. Once the persistent enc_pref_failed flag is set in the plain preferences, every access
 * returns the plain preferences instead.
 */
package com.zoho.accounts.zohoaccounts

import J1.b_2
import J1.c_2
import android.content.Context
import android.content.SharedPreferences
import java.io.File

class EncryptedSharedPreferenceBuilder(private val context: Context) {

    private var preferences: SharedPreferences? = null
    private var failureCount = 0

    private fun createEncryptedPrefs(): SharedPreferences {
        val masterKey = buildMasterKey()
        return b_2.a(
            context,
            getPrefsFileName(),
            masterKey,
            b_2.c_2.AES256_SIV,           // Key encryption scheme
            b_2.d_2.AES256_GCM       // Value encryption scheme
        )
    }

    // Retries with a fresh file on failure and falls back to plain preferences after 3 attempts
    private fun openPreferences(): SharedPreferences {
        // failureCount lives only in this instance. Attempts run with counts 0, 1 and 2, and after
        // the third failure the count reaches 3 and the plain fallback is taken.
        return if (failureCount < 3) {
            try {
                createEncryptedPrefs()
            } catch (e: Exception) {
                failureCount++
                LogUtil.logExceptionWithContext(e, context)
                // The file is removed so the next attempt starts from scratch. If the delete
                // throws, that exception escapes openPreferences.
                deletePrefsFile()
                openPreferences()
            }
        } else {
            PreferenceHelper.setBooleanInStoredPref(
                context,
                "enc_pref_failed",
                true
            )
            return PreferenceHelper.getSharedPref(
                context,
            )
        }
    }

    private fun deletePrefsFile() {
        try {
            // The path is the parent of filesDir plus shared_prefs, with the file name and an .xml
            // extension.
            val sharedPrefsDir = File(context.filesDir.parent + "/shared_prefs")
            val prefsFile = File(sharedPrefsDir, getPrefsFileName() + ".xml")
            prefsFile.delete()
        } catch (e: Exception) {
            LogUtil.logExceptionWithContext(e, context)
            throw RuntimeException("Failed to delete SharedPreferences: ${e.message}", e)
        }
    }

    private fun buildMasterKey(): c_2 {
        return c_2.a_2(context)
            .b(c_2.b_2.AES256_GCM)
            .a()
    }

    private fun getPrefsFileName(): String {
        return context.getString(R.string.encrypted_shared_preference)
    }

    // Getter for preferences
    fun getPreferences(): SharedPreferences {
        val isPrefsFailed = PreferenceHelper.getBooleanFromStoredPref(
            context,
            "enc_pref_failed"
        )
        // The flag is checked before the cache, so once it is set even a cached encrypted instance
        // is bypassed.
        if (isPrefsFailed) {
            return PreferenceHelper.getSharedPref(
                context,
            )
        }
        if (preferences == null) preferences = openPreferences()
        return preferences!!
    }

    fun getString2(key: String, default: String?): String? {
        return getPreferences().getString(key, default)
    }

    fun putString2(key: String, value: String) {
        // apply() commits to memory at once and writes to disk asynchronously.
        return getPreferences().edit().putString(key, value).apply()
    }
}
