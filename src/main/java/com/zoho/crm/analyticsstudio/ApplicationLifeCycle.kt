/*
 * Activity lifecycle listener whose only work is applying system bar insets to each activity just
 * before it is created; every other callback is left empty. ZohoCRMAnalytics registers it in
 * onCreate, so it sees every activity the process starts.
 */
package com.zoho.crm.analyticsstudio

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.zoho.crm.analyticsstudio.util.applySystemBarInsets

class ApplicationLifeCycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityPreCreated(activity, savedInstanceState)
        // The platform delivers this pre-created hook only on API 29 and later, so on older
        // devices the insets are not applied from here.
        activity.applySystemBarInsets()
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
