/*
 * Callback that restarts the application through a weakly held application object, and does
 * nothing if that object has already been collected.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.extensions.restartApplication

import java.lang.ref.WeakReference

/**
 * Callback for restarting the application
 */
internal class RestartApplicationAction(
    private val applicationContextRef : WeakReference<ZohoCRMAnalytics>
) : () -> Unit {
    override fun invoke() {
        applicationContextRef.get()?.restartApplication()
    }
}
