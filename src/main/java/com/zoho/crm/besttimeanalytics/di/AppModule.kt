/*
 * Builds the app's dependencies by hand, each function returning a new instance and most wrapping
 * the Context passed in. provideStringProvider takes a configuredContext, which suggests calling
 * provideConfiguredContext first, though nothing enforces that order.
 */
package com.zoho.crm.besttimeanalytics.di

import android.content.Context
import com.zoho.crm.besttimeanalytics.data.preferences.PreferenceManager
import com.zoho.crm.besttimeanalytics.data.repository.BTARepositoryImpl
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository
import java.util.Locale

object AppModule {

    fun provideBTARepository(): BTARepository {
        return BTARepositoryImpl()
    }

    fun provideConfiguredContext(context: Context): Context {
        val locale = context.resources.configuration.locale
        // Sets the default locale for the whole process, not just for the returned context, so
        // later locale-sensitive formatting everywhere uses it.
        Locale.setDefault(locale)
        val config = context.resources.configuration
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    fun provideNetworkChecker(context: Context): NetworkChecker {
        return NetworkCheckerImpl(context)
    }

    fun providePreferenceManager(context: Context): PreferenceManager {
        return PreferenceManager(context)
    }

    fun provideResourceProvider(context: Context): ResourceProvider {
        return ResourceProviderImpl(context)
    }

    fun provideStringProvider(configuredContext: Context): StringProvider {
        return StringProviderImpl(configuredContext)
    }
}
