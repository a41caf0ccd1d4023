/*
 * Constants for the prediction feature: storage keys, a permission name, module and field names,
 * chart labels, UI element tags and error codes. All are compile-time constants, visible only
 * inside this module.
 */
package com.zoho.crm.ziaprediction.data

object PredictionConstants {

    internal const val IS_PREDICTION_ENABLED = "is_prediction_enabled"

    internal const val PREDICTION_DATASTORE = "prediction_datastore"

    internal const val LAST_OPENED_PREDICTION = "last_opened_prediction"

    internal const val POSITIVE_CONTRIBUTORS = "positive_contributors"

    internal const val PERMISSION = "Crm_Implied_View_Result_Prediction"

    internal const val TRUE = "true"

    // Used to store default long value
    internal const val DEFAULT_LONG_VALUE = -111L

    internal const val DEALS_API_NAME = "Deals"
    internal const val STAGE_API_NAME = "Stage"

    /**
     * This is the same one-decimal pattern that restrictToOneDecimalPlaces spells out as a
     * literal.
     */
    internal const val DECIMAL_PATTERN = "#.#"

    internal const val DATE_FIELD_TYPE = "date"
    internal const val DATETIME_FIELD_TYPE = "datetime"

    internal const val TREND = "Trend"
    internal const val NO_PREDICTION_ACCURACY = "No Prediction Accuracy"
    internal const val CLOSED_WON = "Closed Won"
    internal const val CLOSED_LOST = "Closed Lost"

    internal const val LOADING = "loading"

    /**
     * These are tags for UI elements. Their text differs from the constant names in case and
     * spacing, so compare against the constant.
     */
    internal const val SHOW_MORE = "show more"
    internal const val FILTER_ICON = "filterIcon"
    internal const val OVERFLOW_ICON = "overflowIcon"
    internal const val BACK_ICON = "backIcon"
    internal const val CLOSE_BTN = "close Button"

    /**
     * Some of these error identifiers are upper snake case tokens and others are readable
     * sentences, so compare them only as exact strings.
     */
    object ErrorCode {
        internal const val UNSUPPORTED_CHART = "Unsupported chart"
        internal const val INVALID_CHART_DATA = "Invalid Chart Data"
        internal const val API_REQUEST_FAILED = "API Request Failed"
        internal const val NO_PERMISSION = "NO_PERMISSION"
        internal const val NO_CONTENT = "NO_CONTENT"
        internal const val NO_NETWORK_AVAILABLE = "NO_NETWORK_AVAILABLE"
        internal const val NO_DATA_AVAILABLE = "No Data Available"
        internal const val SOMETHING_WENT_WRONG = "Something went wrong"
    }

}
