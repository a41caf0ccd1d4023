package com.zoho.crm.forecasts.configs

/**
 * Passed to the exception handler and to onScreenChange so the app can tell which screen is
 * involved.
 */
enum class ForecastScreen{
    FORECAST_PREVIEW_LIST_SCREEN, // Forecast Preview List Screen
    FORECAST_LIST_SCREEN, // Forecast List Screen
    FORECAST_SPLIT_SCREEN, // Forecast split Screen
    FORECAST_DETAIL_SCREEN, // Forecast details screen
    FORECAST_INFO_SCREEN, // forecast Info Screen
    FORECAST_HIERARCHY_SCREEN, // forecast Reporting Hierarchy Screen
    FORECAST_REPORTING_USERS_LIST_SCREEN, // forecast Reporting Users List Screen
    FORECAST_TARGET_ACHIEVEMENT_REPORT_SCREEN, // forecast target achievement-related screens
    FORECAST_OVERVIEW_SCREEN, // Forecast Overview Screen
    FORECAST_CHART_DETAIL_SCREEN,
    FORECAST_CHART_FILTER_SCREEN, // Forecast Chart Filter Screen
    FORECAST_DEAL_LIST_SCREEN, // Forecast Deal List Screen
    FORECAST_PREDICTION_ENTITY_SCREEN
}
