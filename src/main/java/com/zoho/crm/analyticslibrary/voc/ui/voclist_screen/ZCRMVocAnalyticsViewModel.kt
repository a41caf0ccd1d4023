/*
 * Base view model that only tracks whether the dashboards fragment is expanded, starting expanded.
 */
package com.zoho.crm.analyticslibrary.voc.ui.voclist_screen

import android.app.Application
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel

open class ZCRMVocAnalyticsViewModel (application: Application) : ZCRMAnalyticsBaseViewModel(application) {
    var mIsDashboardsFragmentExpanded = true
}
