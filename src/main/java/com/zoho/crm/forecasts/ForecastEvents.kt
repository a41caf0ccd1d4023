/*
 * Names screens and charts with CamelCase strings. SCREEN and CHART are the two group names, and
 * the other values name one screen or chart each.
 */
package com.zoho.crm.forecasts

internal object ForecastEvents {
    const val SCREEN = "Screen"
    const val OVERVIEW_SCREEN = "OverviewScreen"
    const val TARGET_ACHIEVEMENT_SCREEN = "TargetAchievementScreen"
    const val REPORTING_SCREEN = "ReportingScreen"
    const val HIERARCHY_SCREEN = "HierarchyScreen"
    const val LIST_SCREEN = "ListScreen"
    const val DETAIL_SCREEN = "DetailScreen"
    const val CHART_FILTER_SCREEN = "ChartFilterScreen"
    const val PREVIEW_LIST_SCREEN = "PreviewListScreen"

    const val CHART = "Chart"
    const val OPEN_DEALS_BY_STAGE_CHART = "OpenDealsByStage"
    const val PERFORMANCE_TREND_CHART = "PerformanceTrend"
}
