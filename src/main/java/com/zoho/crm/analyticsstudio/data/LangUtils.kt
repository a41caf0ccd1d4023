/*
 * Reads the saved language from preferences, makes its locale the JVM default and the
 * application's locale, and returns a context whose configuration uses that locale.
 */
package com.zoho.crm.analyticsstudio.data

import android.content.Context
import android.content.res.Configuration
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import java.util.Locale

class LangUtils {
    companion object {

        fun updateLocale(context: Context) : Context {

            val sharedPreferences = context.getSharedPreferences(ZConstants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE)

            // A missing key yields the EnglishUS default; a stored name that valueOf rejects
            // throws, and the catch falls back to EnglishUS too.
            val language = try {
                sharedPreferences.getString(ZConstants.CURRENT_LANGUAGE, Languages.EnglishUS.toString())?.let { Languages.valueOf(it) } ?: Languages.EnglishUS
            } catch (error : Exception){
                Languages.EnglishUS
            }

            val locale = language.locale

            Locale.setDefault(locale)

            val application = context.applicationContext
            if (application is ZohoCRMAnalytics) {
                application.setLocale(locale)
            }

            val configuration: Configuration = context.resources.configuration

            configuration.setLocale(locale)

            // The returned context is built from the updated configuration, so resources loaded
            // through it use the chosen locale.
            val updatedBaseContext = context.createConfigurationContext(configuration)
            return updatedBaseContext
        }

    }
}
