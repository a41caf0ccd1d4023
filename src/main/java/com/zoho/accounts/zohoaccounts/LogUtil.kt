/*
 * Sends exceptions to the SDK's registered log callback together with a JSON snapshot of the
 * device and, when a context is given, the app's package and storage state. With no callback set,
 * nothing is built or logged, because the safe call skips evaluating its argument.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.os.Build
import org.json.JSONException
import org.json.JSONObject
import java.util.Arrays

object LogUtil {
    private fun buildDeviceInfo(): JSONObject {
        val info = JSONObject()
        // A failing put is swallowed, which keeps whatever fields were already added.
        try {
            info.put("deviceModel", Build.MODEL + Build.BRAND)
            info.put("timestamp", System.currentTimeMillis())
            info.put("cpuArch", System.getProperty("os.arch"))
            info.put("supportedCpu", Arrays.toString(Build.SUPPORTED_ABIS))
        } catch (ignored: JSONException) {
        }
        return info
    }

    private fun buildContextInfo(appContext: Context?): JSONObject {
        val info = buildDeviceInfo()
        try {
            // A null context yields only the device fields.
            if (appContext != null) {
                info.put("packageName", appContext.packageName)
                info.put("storageInfo", Util.getStorageInfo(appContext))
                info.put("availableStorage", Util.getAvailableStorage(appContext))
                info.put("is_db_encrypted", Util.isDbEncrypted(appContext))
            }
        } catch (ignored: JSONException) {
        }
        return info
    }

    @JvmStatic
    fun logException(ex: Throwable) {
        IAMOAuth2SDKImpl.getLogCallback()?.log(IAMLog(buildDeviceInfo(), ex))
    }

    @JvmStatic
    fun logExceptionWithContext(ex: Throwable, appContext: Context?) {
        IAMOAuth2SDKImpl.getLogCallback()?.log(IAMLog(buildContextInfo(appContext), ex))
    }
}
