/*
 * Shortcuts to the shared instance's logger and configs; both throw if init hasn't run.
 */
package com.zoho.crm.forecasts.configs

internal fun getLogger(): ForecastLogger{
    return ZCRMForecastSDK.getInstance().logger
}
internal fun getConfigs(): ForecastFeatureConfigs{
    return ZCRMForecastSDK.getInstance().configs
}
