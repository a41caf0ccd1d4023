/*
 * Gives readable titles to the chart reports, plus one name for a week-over-week KPI data set.
 */
package com.zoho.crm.forecasts

internal object ForecastChartReportNames {
    const val DEALS_BY_STAGE_REPORT = "Deals By Stage Report"
    const val ACHIEVEMENT_DATA_REPORT = "Achievement Data Report"
    const val TARGET_REPORT = "Target Report"
    const val DEALS_BY_FORECAST_CATEGORY_REPORT = "Deals By Forecast Category Report"
    const val PREDICTION_STATS_REPORT = "Prediction Stats Report"
    const val ACHIEVEMENT_COMPARISON_REPORT = "Achievement Comparison Report"

    /**
     * This entry is the only one here not ending in "Report".
     */
    const val SINCE_LAST_WEEK_KPI_DATA = "Since Last Week KPI Data"
}
