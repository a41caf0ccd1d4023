/*
 * Turns SDK ZCRMException values and any other throwable into ForecastException variants, and
 * keeps prebuilt ZCRMException instances for forecast-specific failures. Throwable.transform sends
 * ZCRMException values to the code-based mapping; anything else is recorded as a non-fatal and
 * wrapped as UnHandled. An API_REQUEST_FAILED code is split further by searching the message for
 * java.net exception class names. The network checks compare codes against those same constants,
 * and getAsZCRMException uses a throwable's class name as its code, so a raw ConnectException
 * yields a code that isNetworkError accepts.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.sdk.android.exception.ZCRMException

internal object ExceptionMapper {
    const val NO_NETWORK = "NO_NETWORK_AVAILABLE"
    const val NO_CONTENT = "NO_CONTENT"

    private const val NOT_ALLOWED : String = "NOT_ALLOWED"
    private const val CONNECT_EXCEPTION : String = "java.net.ConnectException"
    private const val UNKNOWN_HOST_EXCEPTION : String = "java.net.UnknownHostException"
    private const val SOCKET_TIMEOUT_EXCEPTION : String = "java.net.SocketTimeoutException"
    private const val API_REQUEST_FAILED : String = "API Request Failed"
    private const val NO_PERMISSION : String = "NO_PERMISSION"
    private const val MODULE_NOT_AVAILABLE : String = "MODULE_NOT_AVAILABLE"
    private const val NO_CRM_ACCOUNT : String = "NO_CRM_ACCOUNT"
    private const val INVALID_TOKEN : String = "INVALID_TOKEN"
    private const val INVALID_LOGIN : String = "INVALID_LOGIN"
    private const val PORTAL_NOT_FOUND : String = "PORTAL_NOT_FOUND"
    private const val FEATURE_NOT_ENABLED : String = "FEATURE_NOT_ENABLED"
    private const val FEATURE_NOT_SUPPORTED : String = "FEATURE_NOT_SUPPORTED"

    //Dashboard Module
    private const val CRM_IMPLIED_VIEW_DASHBOARDS : String = "Crm_Implied_View_Forecasts"

    //Forecast Module
    private const val FORECAST_NOT_MIGRATED: String = "FORECAST_NOT_MIGRATED"
    private const val FORECAST_NOT_MIGRATED_MESSAGE: String = "Forecast not migrated to its new version."

    private const val NO_FORECAST_CREATED_FOR_CURRENT_PERIOD: String = "NO_FORECAST_CREATED_FOR_CURRENT_PERIOD"
    private const val NO_FORECAST_CREATED_FOR_CURRENT_PERIOD_MESSAGE: String = "No Forecast created for current quarter / month."

    private const val FORECAST_NOT_CONFIGURED: String = "FORECAST_NOT_CONFIGURED"
    private const val FORECAST_NOT_CONFIGURED_MESSAGE: String = "Forecast are not configured yet."

    private const val FORECAST_UNHANDLED_TYPE: String = "UNHANDLED_FORECAST_TYPE"
    private const val FORECAST_UNHANDLED_TYPE_MESSAGE: String = "Forecast hierarchy not handled."

    private const val FORECAST_UNHANDLED_HIERARCHY: String = "UNHANDLED_FORECAST_HIERARCHY"

    private const val FORECAST_UNHANDLED_PERIOD: String = "UNHANDLED_FORECAST_PERIOD"

    private const val NO_FORECAST_CREATED_IN_THE_FILTER = "NO_FORECAST_CREATED_IN_THE_FILTER"

    /**
     * Uses the NO_NETWORK code, so transform maps it to ForecastException.NoNetwork.
     */
    internal val NETWORK_EXCEPTION = ZCRMException(NO_NETWORK, "The Internet connection appears to be offline.")
    internal val FORECAST_NOT_MIGRATED_EXCEPTION =
        ZCRMException(FORECAST_NOT_MIGRATED, FORECAST_NOT_MIGRATED_MESSAGE)
    internal val FORECAST_NOT_CREATED_FOR_CURRENT_PERIOD_EXCEPTION =
        ZCRMException(NO_FORECAST_CREATED_FOR_CURRENT_PERIOD,
            NO_FORECAST_CREATED_FOR_CURRENT_PERIOD_MESSAGE
        )
    /**
     * The message is the code string itself; transform maps it to ForecastEmptyForFilter.
     */
    internal val NO_FORECAST_CREATED_IN_CURRENT_FILTER =
        ZCRMException(NO_FORECAST_CREATED_IN_THE_FILTER, NO_FORECAST_CREATED_IN_THE_FILTER)
    internal val FORECAST_NOT_CONFIGURED_EXCEPTION =
        ZCRMException(FORECAST_NOT_CONFIGURED, FORECAST_NOT_CONFIGURED_MESSAGE)
    internal val FORECAST_UNHANDLED_TYPE_EXCEPTION =
        ZCRMException(FORECAST_UNHANDLED_TYPE, FORECAST_UNHANDLED_TYPE_MESSAGE)
    /**
     * Shares the public NO_CONTENT code, which transform maps to ForecastException.NoContent.
     */
    internal val FORECAST_EMPTY_DATA_EXCEPTION = ZCRMException(
        NO_CONTENT, "The requested data seems to be empty."
    )

    fun Throwable.transform() : ForecastException {
        return if(this is ZCRMException){
            // The smart cast makes this call resolve to the ZCRMException extension, which is more
            // specific, so it does not recurse into this method.
            this.transform()
        }else{
            logger.recordNonFatalException(this)
            // For example, IllegalStateException("bad") becomes "IllegalStateException :: bad"; a
            // null message leaves just "IllegalStateException :: ".
            ForecastException.UnHandled("${this.javaClass.simpleName} :: ${this.message ?: ""}")
        }
    }

    fun ZCRMException.transform(): ForecastException {
        // Matching is exact on code; any code not listed becomes UnHandled carrying the raw code.
        return when(this.code) {
            NO_CRM_ACCOUNT -> ForecastException.NoCRMAccount
            //HTTP API Request failure
            API_REQUEST_FAILED -> {
                // Case-insensitive substring checks in order: unknown host or refused connection
                // gives ConnectionLost, a socket timeout gives TimeoutException, and any other
                // message, including null, is logged and treated as NoNetwork.
                if (this.message?.contains(UNKNOWN_HOST_EXCEPTION, ignoreCase = true) == true){
                    ForecastException.ConnectionLost
                }else if (this.message?.contains(CONNECT_EXCEPTION, ignoreCase = true) == true){
                    ForecastException.ConnectionLost
                } else if (this.message?.contains(SOCKET_TIMEOUT_EXCEPTION, ignoreCase = true) == true){
                    ForecastException.TimeoutException
                }else {
                    logger.recordNonFatalException(this)
                    ForecastException.NoNetwork
                }
            }

            INVALID_TOKEN -> ForecastException.InvalidToken
            INVALID_LOGIN -> ForecastException.InvalidLogin
            PORTAL_NOT_FOUND -> ForecastException.PortalNotFound

            NO_NETWORK -> ForecastException.NoNetwork

            // Five separate access or feature codes all collapse into a single NoPermission
            // result.
            NO_PERMISSION, MODULE_NOT_AVAILABLE, NOT_ALLOWED, FEATURE_NOT_ENABLED, FEATURE_NOT_SUPPORTED -> ForecastException.NoPermission

            NO_FORECAST_CREATED_FOR_CURRENT_PERIOD -> ForecastException.ForecastEmptyForCurrentPeriod

            NO_FORECAST_CREATED_IN_THE_FILTER -> ForecastException.ForecastEmptyForFilter

            // For the three unhandled-case codes, the exception message is carried along as the
            // label, or an empty string when it is null.
            FORECAST_UNHANDLED_HIERARCHY -> ForecastException.UnhandledForecastHierarchy(message ?: "")

            FORECAST_UNHANDLED_PERIOD -> ForecastException.UnHandledForecastPeriod(message ?: "")

            FORECAST_UNHANDLED_TYPE -> ForecastException.UnHandledForecastType(message ?: "")

            NO_CONTENT -> ForecastException.NoContent

            else -> ForecastException.UnHandled(code)
        }
    }

    /**
     * Unlike getAsZCRMException, a wrapped non-ZCRM throwable gets a blank code here, so transform
     * sends it to UnHandled and isNetworkException returns false.
     */
    val Throwable.asZCRMException: ZCRMException
        get() = this as? ZCRMException ?: ZCRMException("", this)

    /**
     * These factories build exceptions with the same codes that ZCRMException.transform maps to
     * the UnHandledForecast* variants.
     */
    fun getUnHandledForecastTypeException(typeLabel : String) =
        ForecastUnHandledCaseException(FORECAST_UNHANDLED_TYPE, typeLabel)

    fun getUnHandledForecastPeriodException(periodLabel : String) =
        ForecastUnHandledCaseException(FORECAST_UNHANDLED_PERIOD, periodLabel)

    fun getUnHandledForecastHierarchyException(hierarchyLabel : String) =
        ForecastUnHandledCaseException(FORECAST_UNHANDLED_HIERARCHY, hierarchyLabel)

    /**
     * Whole-string equality rather than substring: "java.net.ConnectException" is true, but a code
     * that only contains it is false.
     */
    internal fun String.isNetworkError(): Boolean = this == NO_NETWORK ||
            this == SOCKET_TIMEOUT_EXCEPTION ||
            this == CONNECT_EXCEPTION ||
            this == UNKNOWN_HOST_EXCEPTION || this == API_REQUEST_FAILED

    /**
     * A ZCRMException stays as it is; any other throwable is wrapped with its class name as the code
     * (the codes isNetworkError compares).
     */
    @JvmName("toZCRMException") fun Throwable.getAsZCRMException(): ZCRMException =
        this as? ZCRMException ?: ZCRMException(this.javaClass.name, this)

    /**
     * Checks only the code; the message is never inspected, unlike the API_REQUEST_FAILED branch
     * of transform.
     */
    fun ZCRMException.isNetworkException() : Boolean {
        return code.isNetworkError()
    }
}
