// Stand-in for the analytics core: gives its screens the app's user language (Apptics.setLocale), or leaves the context as it is.
package com.zoho.apptics.core

import android.content.Context
import android.content.res.Configuration

object LocaleContextWrapper {
    fun wrap(context: Context): Context {
        val locale = Apptics.getAppLocale() ?: return context
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}

fun isDarkMode(context: Context): Boolean =
    (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
