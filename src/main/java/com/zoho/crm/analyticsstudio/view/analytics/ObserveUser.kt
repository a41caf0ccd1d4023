/*
 * Turns each successful user response into a stored user with name, email and date and time
 * formats, then may call init(). Fetching is only logged. On failure, a no-network or
 * failed-request code is not passed to handleError when CRM features are already cached. Other
 * uncleared failures with an exception go to handleError.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.data.ZCRMAnalyticsUser
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager

 suspend fun DashboardsActivity.observeUser() {
        mViewModel.userResponse.collect {
            when (it.state) {
                State.SUCCESS -> {
                    it.data?.let { data ->
                        val user = ZCRMAnalyticsUser(data.fullName, data.emailId).apply {
                            dateFormat = data.dateFormat
                            timeFormat = data.timeFormat
                        }
                        AppPreferenceManager.setUser(applicationContext, user)
                        // init() runs only when this check returns null.
                        if (mViewModel.analyticsInitResponse.f()==null) init()
                    }
                }

                State.FETCHING -> {
                    AnalyticsLogger.logInfo("Fetching user data")
                }

                State.FAILED -> {
                    // A FAILED response must carry an errorState, because the !! throws otherwise.
                    val errorState = it.errorState!!
                    // A failure without an exception is neither logged nor passed to handleError.
                    errorState.exception?.let { exception ->
                        AnalyticsLogger.logFailureOf("Profile Picture", exception)
                        if (exception.code == "NO_NETWORK_AVAILABLE" || exception.code == "API Request Failed"){
                            if (CRMFeaturesDBHelper.getInstance(applicationContext).isFeaturesCached) {
                                didGetProfilePic = false
                                // return@let skips handleError for these two codes when features
                                // are cached.
                                return@let
                            }
                        }
                            // Errors already marked as cleared are not handled again.
                            if (!errorState.isCleared) {
                                handleError(errorState)
                            }
                    }
                }

                else -> {}
            }
        }

}
