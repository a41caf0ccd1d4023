package com.zoho.crm.sdk.android.common

/**
 * Type pairs each constant with a snake_case paramName that does not always follow the constant's
 * name, for example PREDICTION_SEGMENTATION maps to "prediction_segmentations". Range is declared
 * in increasing order, so its ordinals run from 0 for LESS_THAN_MIN to 5 for GREATER_THAN_MAX.
 * Comparisons by ordinal depend on this order. Duration labels are display text, not identifiers.
 */
object ZiaPrediction {
    /**
     * An enum class to hold the type of Zia prediction data
     */
    enum class Type(val paramName: String) {
        /**
         * Type of prediction chart of various modules of CRM
         */
        MODULES_PREDICTION_CHART("predicted_records"),

        /**
         * Type of prediction chart of prediction accuracy of a module of CRM in real time
         */
        PREDICTION_ACCURACY_CHART("real_time_accuracy"),

        /**
         * Specifies the failed users in prediction segmentation
         */
        FAILED_USERS("failed_users"),

        /**
         * Specifies the last prediction accuracy of a module
         */
        PREDICTION_ACCURACY("prediction_accuracy"),

        /**
         * Specifies the active records in prediction segmentation
         */
        ACTIVE_RECORDS("active_records"),

        /**
         * Specifies the delayed records in prediction segmentation
         */
        DELAYED_RECORDS("delayed_records"),

        /**
         * Specifies the current stages in prediction segmentation
         */
        CURRENT_STAGES("current_stages"),

        /**
         * Specifies the failed segmentations
         */
        FAILED_SEGMENTATION("failed_segmentation"),

        /**
         * Specifies the win loss analysis
         */
        WIN_LOSS_ANALYSE("win_loss_analyse"),

        /**
         * Represents the converted users in prediction segmentations
         */
        MOST_CONVERTED_USERS("most_converted_users"),

        /**
         * Represents the contributing factors of prediction
         */
        CONTRIBUTING_FACTORS("contributing_factors"),

        /**
         * Represents the prediction segmentation
         */
        PREDICTION_SEGMENTATION("prediction_segmentations")
    }


    /**
     * The range in prediction respnse
     */
    enum class Range {
        /**
         * Represents zero value in realtime accuracy
         */
        LESS_THAN_MIN,
        /**
         * Represents level one of probability
         */
        LEVEL_1,
        /**
         * Represents level two of probability
         */
        LEVEL_2,
        /**
         * Represents level three of probability
         */
        LEVEL_3,
        /**
         * Represents the final level of probability
         */
        LEVEL_4,
        /**
         * Represents 100 percent of realtime accuracy
         */
        GREATER_THAN_MAX
    }

    /**
     * enum class for last duration
     */
    enum class Duration(val label: String) {
        /**
         * last one week value
         */
        LAST_WEEK("Last week"),
        /**
         * last one month value
         */
        LAST_MONTH("Last month"),
        /**
         * last one quarter value
         */
        LAST_QUARTER("Last quarter"),
        /**
         * last one year value
         */
        LAST_YEAR("Last year"),
    }
}
