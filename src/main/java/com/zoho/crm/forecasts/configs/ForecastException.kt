/*
 * Lists the forecast failures as a sealed hierarchy, so a when over them can be exhaustive. Most
 * cases are singletons without a message and are matched by identity. The unhandled type, period
 * and hierarchy cases carry the unrecognised label as their message.
 */
package com.zoho.crm.forecasts.configs

/**
 * The failures a forecast screen can show; ExceptionMapper builds them from SDK exceptions.
 */
sealed class ForecastException(message: String? = null) : Exception(message) {
    object NoPermission : ForecastException()
    object InvalidLogin : ForecastException()
    object InvalidToken : ForecastException()
    object ConnectionLost : ForecastException()
    object TimeoutException : ForecastException()
    object NoNetwork : ForecastException()
    object NoNetworkOnFetchingMoreData : ForecastException()
    object NoNetworkOnRefresh : ForecastException()
    object ForecastEmptyForCurrentPeriod : ForecastException()
    object ForecastEmptyForFilter : ForecastException()
    object ForecastNotConfigured : ForecastException()
    object ForecastNotMigrated : ForecastException()
    object NoCRMAccount : ForecastException()
    object NoContent : ForecastException()
    object PortalNotFound : ForecastException()
    class UnHandledForecastType(val label: String) : ForecastException(label)
    class UnHandledForecastPeriod(val label: String) : ForecastException(label)
    class UnhandledForecastHierarchy(val label: String) : ForecastException(label)
    /**
     * Overrides message as non-null, so this case always carries text.
     */
    class UnHandled(override val message: String) : ForecastException(message)
}
