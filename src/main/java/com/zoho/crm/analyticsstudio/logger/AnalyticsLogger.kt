package com.zoho.crm.analyticsstudio.logger

import com.zoho.apptics.crash.AppticsCrashTracker
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.json.JSONArray
import org.json.JSONObject

class AnalyticsLogger {
	companion object {
		private val logJSON = JSONObject()
		private val logJSONArray = JSONArray()
		private var key = "KEY"

		/**
		 * A later call with the same key replaces the earlier object, because JSONObject.put
		 * overwrites.
		 */
		fun attachLogs(key: String, jsonObject: JSONObject) {
			logJSON.put(key, jsonObject)
		}

		fun initLogger() {
			// Hands logJSON to the crash tracker and then stores logJSONArray under key. Both steps
			// run while holding the companion's lock.
			synchronized(this) {
				AppticsCrashTracker.setCrashJson(logJSON)
				logJSON.put(key, logJSONArray)
			}
		}

		// The logging methods below are currently no-ops
		fun logInfo(msg: String){
		}

		fun logSuccessOf(task: String) {
		}

		fun logFailureOf(task: String, exception: ZCRMException) {
		}

		fun logFailureOf(exception: Exception) {
		}

		fun resetLog(msg: String) {
		}
	}
}
