package com.zoho.crm.analyticslibrary.charts

/**
 * For charts that can flag a lost connection and expose a counter-measure callback.
 */
interface ZCRMANetworkErrorChart {
    /**
     * Validates if internet connection is a cause
     *
     * true if internet connection lost
     */
    var isNetworkIssue: Boolean

    /**
     * Callback used to register for counter measure call
     */
    var onCounterMeasure: (() -> Unit)?
}
