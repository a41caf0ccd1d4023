/*
 * Calls logout on the weakly held application and reports a non-fatal error if that application
 * has already been collected.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.exception.ZCRMInvalidApplicationContextException
import com.zoho.crm.analyticsstudio.extensions.logout
import java.lang.ref.WeakReference

internal class DashboardsActivityInit1(
    private val applicationContextRef : WeakReference<ZohoCRMAnalytics>
) : () -> Unit{
    override fun invoke() {
        // The `also` result is discarded; the branch exists only to log that the reference was
        // empty.
        applicationContextRef.get()?.logout() ?: also {
            AppticsNonFatals.logNonFatal(ZCRMInvalidApplicationContextException())
        }
    }

}
