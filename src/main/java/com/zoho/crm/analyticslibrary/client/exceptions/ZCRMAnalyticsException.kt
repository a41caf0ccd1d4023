/*
 * Defines a closed set of analytics failure values that callers can match with an exhaustive when.
 * Each case is a singleton object, a class carrying a label, or a data class carrying a code or
 * message. Encryption failures form a nested sealed group, so callers can match them in one branch
 * or one case at a time.
 */
package com.zoho.crm.analyticslibrary.client.exceptions

/**
 * The class is sealed and does not extend Throwable, so instances are passed as values and cannot
 * be thrown or caught. Adding a case breaks every exhaustive when over this type until that when
 * handles it.
 */
sealed class ZCRMAnalyticsException {

    /**
     * Cases with no parameters are objects, so equality is identity and all callers share one
     * instance.
     */
    object NoCRMAccount : ZCRMAnalyticsException()
    object InvalidToken : ZCRMAnalyticsException()
    object NoNetwork : ZCRMAnalyticsException()
    object NoNetworkOnPagination : ZCRMAnalyticsException()
    object NoNetworkOnRefresh : ZCRMAnalyticsException()
    object InitializationException : ZCRMAnalyticsException()
    object VocCallDashboardNotConfigured : ZCRMAnalyticsException()
    object VocCompetitorDashboardNotConfigured : ZCRMAnalyticsException()
    object VocCrossSellDashboardNotConfigured : ZCRMAnalyticsException()
    object VocSegmentationDashboardNotConfigured : ZCRMAnalyticsException()
    object VocSurveysDashboardNotConfigured : ZCRMAnalyticsException()
    object InvalidDashboardID : ZCRMAnalyticsException()
    object InvalidData : ZCRMAnalyticsException()
    object NoContent : ZCRMAnalyticsException()
    object NoContentOnPagination : ZCRMAnalyticsException()
    object NoPermission : ZCRMAnalyticsException()
    object NoPermissionDependantModule : ZCRMAnalyticsException()
    object VocNoPermissionDependantModule : ZCRMAnalyticsException()
    object ConnectionLost : ZCRMAnalyticsException()
    object SocketTimeout : ZCRMAnalyticsException()
    object InvalidLogin : ZCRMAnalyticsException()
    object PortalNotFound : ZCRMAnalyticsException()
    object ComponentNotFound : ZCRMAnalyticsException()
    object NoPermissionDashboards : ZCRMAnalyticsException()
    object FieldNotAvailable : ZCRMAnalyticsException()
    object FeatureNotSupported : ZCRMAnalyticsException()
    object NotSupported : ZCRMAnalyticsException()
    object FeatureDisabled : ZCRMAnalyticsException()
    object FeatureNotEnabled : ZCRMAnalyticsException()
    object NoPermissionVoC : ZCRMAnalyticsException()
    object ForecastNotConfigured : ZCRMAnalyticsException()
    object ForecastNotMigrated : ZCRMAnalyticsException()
    object FreeEdition : ZCRMAnalyticsException()
    object ForecastEmptyForCurrentPeriod : ZCRMAnalyticsException()
    object ForecastEmptyForCurrentFilter : ZCRMAnalyticsException()
    object VoCDashboardUnavailable : ZCRMAnalyticsException()
    object VoCDashboardForecastNotConfigured : ZCRMAnalyticsException()
    object VocDashboardConfigureError : ZCRMAnalyticsException()
    object VocDashboardForecastDeletedOrCompleted : ZCRMAnalyticsException()
    /**
     * These three are plain classes, not data classes, so two instances with the same label are
     * not equal; match by type and read label.
     */
    class ForecastUnHandledType(val label: String) : ZCRMAnalyticsException()
    class ForecastUnHandledHierarchy(val label: String) : ZCRMAnalyticsException()
    class ForecastUnHandledPeriod(val label: String) : ZCRMAnalyticsException()

    /**
     * A single branch on EncryptionException matches all four nested cases.
     */
    sealed class EncryptionException : ZCRMAnalyticsException() {
        data class HandshakeFailed(val code: String) : EncryptionException()
        object EncryptionKeyNull : EncryptionException()
        // Unlike HandshakeFailed, code is nullable here, so readers must handle a missing code.
        data class ErrorWhileEncryption(val code: String?) : EncryptionException()
        // This is a different object from the outer InvalidData, so a when branch for one never
        // matches the other.
        object InvalidData : EncryptionException()
    }

    /**
     * These are data classes, so equals, hashCode and toString use the carried message or code.
     */
    data class APIRequestFailure(val message: String) : ZCRMAnalyticsException()
    data class ComponentFilterFailure(val code: String) : ZCRMAnalyticsException()
    data class CriteriaGenerationException(val message: String) : ZCRMAnalyticsException()
    data class ShareFailure(val code: String) : ZCRMAnalyticsException()
    data class GeneralException(val code: String) : ZCRMAnalyticsException()
}
