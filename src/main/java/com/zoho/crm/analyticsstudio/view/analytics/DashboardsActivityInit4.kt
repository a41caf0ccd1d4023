/*
 * Passes a module API name and timestamp to intentToRecord on the weakly held application, or logs
 * a non-fatal error when the reference is empty.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.exception.ZCRMInvalidApplicationContextException
import com.zoho.crm.analyticsstudio.extensions.intentToRecord
import java.lang.ref.WeakReference

internal class DashboardsActivityInit4(
    private val applicationContextRef : WeakReference<ZohoCRMAnalytics>
) : (String, Long) -> Unit{
    override fun invoke(moduleAPIName : String, timestamp : Long) {
        // Because the application is held weakly, this callback does not keep it alive, and a
        // cleared reference is logged rather than thrown.
        applicationContextRef.get()
            ?.intentToRecord(moduleAPIName,timestamp) ?: also {
            AppticsNonFatals.logNonFatal(ZCRMInvalidApplicationContextException())
        }
    }

}
