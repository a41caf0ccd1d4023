/*
 * Gives each forecast fragment a tag string, which is the identifier used to find a fragment
 * again. In most entries the value equals the constant name converted to CamelCase.
 */
package com.zoho.crm.forecasts

object ForecastFragmentTags {
    const val FORECAST_OVERVIEW_FRAGMENT = "ForecastOverviewFragment"
    const val FORECAST_DETAIL_FRAGMENT = "ForecastDetailFragment"
    const val FORECAST_REPORTING_LIST_FRAGMENT = "ForecastReportingListFragment"
    const val FORECAST_PREVIEW_LIST_FRAGMENT = "ForecastPreviewListFragment"
    /**
     * The value leaves out the word Dialog, which appears in the constant name, so a search for it
     * by value needs "ForecastPredictionInfoFragment".
     */
    const val FORECAST_PREDICTION_INFO_DIALOG_FRAGMENT = "ForecastPredictionInfoFragment"
    const val FORECAST_LIST_FRAGMENT = "ForecastListFragment"
    const val FORECAST_SPLIT_SCREEN_FRAGMENT = "ForecastSplitScreenFragment"
    const val FORECAST_DATE_PICKER_FRAGMENT = "ForecastDatePickerFragment"
    const val FORECAST_CHART_FILTER_FRAGMENT = "ForecastChartFilterFragment"
    const val FORECAST_CHART_DETAIL_FRAGMENT = "ForecastChartDetailFragment"
    const val FORECAST_DEAL_LIST_FRAGMENT = "ForecastDealListFragment"
    const val FORECAST_HIERARCHY_FRAGMENT = "ForecastHierarchyFragment"
    const val FORECAST_TARGET_ACHIEVEMENT_FRAGMENT = "ForecastTargetAchievementFragment"
    const val FORECAST_SUMMARY_DIALOG_FRAGMENT = "ForecastSummaryDialogFragment"
    const val FORECAST_ASSOCIATED_ENTITY_FRAGMENT = "ForecastAssociatedEntityFragment"
}
