/*
 * Records caught exceptions as non-fatals: each throwable, with optional custom properties,
 * becomes exception JSON that is added to the crash tracker's shared repository.
 */
package com.zoho.apptics.crash

import crashreport.CrashJsonBuilder
import org.json.JSONObject

object AppticsNonFatals {
    fun logNonFatal(throwable: Throwable) {
        logNonFatalWithProperties(throwable, null)
    }

    fun logNonFatalWithProperties(throwable: Throwable, customProperties: JSONObject?) {
        val exceptionJson = CrashJsonBuilder.buildExceptionJson(throwable, customProperties)
        AppticsCrashTracker.getCrashRepository().addNonFatal(exceptionJson)
    }
}
