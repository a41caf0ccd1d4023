/*
 * Closed set of chart failure kinds that ChartErrorCodeHelper derives from exceptions and turns
 * into error views. Most kinds are singletons. Two of them carry a string: the first holds text
 * shown to the user, and the second holds the raw failing code or message.
 */
package com.zoho.crm.analyticslibrary.common.error.chart

/**
 * Sealed, so a when over it can list every subclass, as getErrorChartView does.
 */
sealed class ChartErrorCode {
    object NoContent : ChartErrorCode()
    object NoNetworkAvailable : ChartErrorCode()
    object FeatureNotEnabled : ChartErrorCode()
    object NoPermission : ChartErrorCode()
    object InsufficientData : ChartErrorCode()
    object FieldNotAvailable : ChartErrorCode()
    object ModuleNotAvailable : ChartErrorCode()
    object InvalidData : ChartErrorCode()
    object NotSupported : ChartErrorCode()
    object ComputationInProgress : ChartErrorCode()
    object ComponentNotFound : ChartErrorCode()
    /**
     * getErrorChartView places this message verbatim in the error view instead of a string
     * resource.
     */
    class VOCConfigurationNotSupported(val message: String) : ChartErrorCode()
    object VOCComputationNotSupported : ChartErrorCode()
    object VOCDependentDataNotConfigured : ChartErrorCode()
    object VOCForecastNotAvailable : ChartErrorCode()
    object VOCSegmentationFeatureNotEnabled : ChartErrorCode()
    class GenericError(val reason: String) : ChartErrorCode()
}
