/*
 * Singleton callback that reads, on each call, whether component search is enabled in the SDK
 * instance's feature configs.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

internal object IsComponentSearchEnabledCallback: () -> Boolean {
    override fun invoke(): Boolean = ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.enableComponentSearch()
}
