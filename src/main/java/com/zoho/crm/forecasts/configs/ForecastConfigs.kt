/*
 * Shortcuts that fetch the logger and feature configs anew on each read.
 */
package com.zoho.crm.forecasts.configs

internal val logger: ForecastLogger
    get() = getLogger()

internal val configs: ForecastFeatureConfigs
    get() = getConfigs()
