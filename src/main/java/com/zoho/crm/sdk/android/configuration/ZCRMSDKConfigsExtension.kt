/*
 * Exposes Builder creation through companion extensions and adds two chained setters to the
 * Builder.
 */
package com.zoho.crm.sdk.android.configuration

import com.zoho.crm.sdk.android.api.APIConstants

fun ZCRMSDKConfigs.Companion.getBuilder() : ZCRMSDKConfigs.Builder {
    return ZCRMSDKConfigs.Builder()
}

fun ZCRMSDKConfigs.Companion.getBuilder(portalId: String, portalName: String) : ZCRMSDKConfigs.Builder {
    return ZCRMSDKConfigs.Builder(portalId, portalName)
}

fun ZCRMSDKConfigs.Builder.setAnalyticsCustomStrings(customString : APIConstants.AnalyticsCustomString) : ZCRMSDKConfigs.Builder {
    // Writes a global APIConstants field rather than the configs, so it applies even if build is
    // never called.
    APIConstants.analyticsCustomString = customString
    return this
}

fun ZCRMSDKConfigs.Builder.setAuthenticationType(authenticationType: ZCRMSDKConfigs.AuthenticationType) : ZCRMSDKConfigs.Builder {
    this.configs.authenticationType = authenticationType
    return this
}
