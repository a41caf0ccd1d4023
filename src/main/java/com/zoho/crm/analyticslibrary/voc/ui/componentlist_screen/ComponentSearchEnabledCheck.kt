/*
 * Stateless supplier that reads the SDK singleton's feature configs on every call, so it reports
 * the current component-search setting rather than a cached one.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

private object ComponentSearchEnabledCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.enableComponentSearch()
    }
}
