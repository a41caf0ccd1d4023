/*
 * Helpers that classify a ModuleInfo by its apiName: whether the app supports it, which localized
 * label to show, and whether it may open in split screen. Every check is an exact, case-sensitive
 * match against fixed strings.
 */
@file:JvmName("ModuleInfoKt")

package com.zoho.crm.analyticsstudio.repo.room

import android.content.Context
import com.zoho.crm.analyticsstudio.R

/**
 * Checks this module's apiName, not its module key or display name.
 */
fun ModuleInfo.isAppSupportedModule() : Boolean = isAppSupportedModule(this.apiName)

fun isAppSupportedModule(moduleAPIName: String) : Boolean{
    // Only these three names return true. For example, "Reports" returns false.
    val list = setOf("Prediction", "Best Time Analytics", "Settings")
    return list.contains(moduleAPIName)
}

fun ModuleInfo.getDisplayLabel(context: Context) : String {
    // An unknown apiName yields an empty string rather than falling back to displayName.
    return when(this.apiName){
        "Home" -> context.getString(R.string.home)
        "Settings" -> context.getString(R.string.settings)
        "Reports" -> context.getString(R.string.reports)
        "Forecasts" -> context.getString(R.string.forecasts)
        "Analytics" -> context.getString(R.string.analytics)
        "Prediction" -> context.getString(R.string.zcrma_prediction_analytics)
        "Best Time Analytics" -> context.getString(R.string.best_time_to_contact_analytics)
        "Voice_of_the_Customer__s" -> context.getString(R.string.voc)
        else -> ""
    }
}

fun ModuleInfo.isSplitScreenSupported() : Boolean{
    val list = listOf("Home", "Settings")
    // Every apiName except Home and Settings returns true, including names this file does not
    // list.
    return !list.contains(apiName)
}
