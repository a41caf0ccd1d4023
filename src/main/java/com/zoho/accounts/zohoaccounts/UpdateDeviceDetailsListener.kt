/*
 * Reacts to a device-details update: on success it stores the SDK and app versions under
 * zuid-keyed preferences, marks the update status 0 and logs the message; on failure it marks
 * status 10 and logs the error description.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.UpdateDeviceDetailListener

class UpdateDeviceDetailsListener(
    private val context: Context?, private val sdkImpl: IAMOAuth2SDKImpl,
    private val userData: UserData, private val token: IAMToken?
) : UpdateDeviceDetailListener {
    override fun onUpdateDeviceDetailsSucceeded(message: String) {
        val currentAppVersion = Util.getAppVersion(context)
        if ("6.4.6-beta9".isNotEmpty()) {
            // Versions are saved only when the app version is non-empty, so an unreadable version
            // leaves both earlier preferences untouched.
            if (currentAppVersion.isNotEmpty()) {
                PreferenceHelper.setPreference(
                    sdkImpl.getAppContext(),
                    "${userData.getZuid()}_ssokit_version",
                    "6.4.6-beta9"
                )
                // Saved under the same zuid prefix as the SDK version, so the two keys are written
                // as a pair.
                PreferenceHelper.setPreference(
                    sdkImpl.getAppContext(),
                    "${userData.getZuid()}_app_version",
                    currentAppVersion
                )
            }
        }
        Util.updateDeviceDetailsStatus(context, token, 0)
        LogUtil.logException(Exception(message))
    }

    override fun onUpdateDeviceDetailsFailed(errorCodes: IAMErrorCodes) {
        Util.updateDeviceDetailsStatus(context, token, 10)
        LogUtil.logExceptionWithContext(Exception(errorCodes.getDescription()), sdkImpl.getAppContext())
    }
}
