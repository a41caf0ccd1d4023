/*
 * Holds the URL and title WebViewActivity shows, empty until set from its intent.
 */
package com.zoho.crm.analyticsstudio.web_view

import android.app.Application

import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel

class WebViewViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {

    var url: String = ""

    var name: String = ""

}
