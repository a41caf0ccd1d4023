/*
 * Names the keys under which values are put into and read back from argument bundles. Each key
 * must be identical on the writing and reading side, so a change here has to suit both. Most
 * values simply repeat the constant's own name.
 */
package com.zoho.crm.forecasts

object ForecastBundleConstants {
    const val ORG = "ORG"
    const val CURRENT_USER = "CURRENT_USER"
    const val FROM = "FROM"
    const val QUOTA_ID = "QUOTA_ID"
    const val USER = "USER"
    const val FORECAST_PREDICTION_INFO = "FORECAST_PREDICTION_INFO"
    const val FORECAST_PREDICTION_CARD_TITLE = "FORECAST_PREDICTION_CARD_TITLE"
    /**
     * Unlike QUOTA, this value, FORECAST and FORECAST_TYPE end in a double underscore, so the key
     * text and the constant name do not match exactly.
     */
    const val QUOTA_WITH_ITEMS = "QUOTA_WITH_ITEMS__"
    const val QUOTA = "QUOTA"
    const val FORECAST = "FORECAST__"
    const val FRAGMENT_CLASS = "FRAGMENT_CLASS"
    const val FRAGMENT_TAG = "FRAGMENT_TAG"
    const val FRAGMENT_ARGUMENTS = "FRAGMENT_ARGUMENTS"
    /**
     * This value is the key's own name, not the module name "Deals" held by
     * ForecastAPIConstants.DEALS_MODULE_API_NAME.
     */
    const val DEALS_MODULE_API_NAME = "DEALS_MODULE_API_NAME"
    const val FILTERABLE = "FILTERABLE"
    const val CHART_TYPE = "CHART_TYPE"
    const val DEALS_TYPE = "DEALS_TYPE"
    const val PICKLIST_OPTIONS = "PICKLIST_OPTIONS"
    const val FORECAST_TYPE = "FORECAST_TYPE__"
    const val QUOTA_LABEL = "QUOTA_LABEL"
    const val ITEM_IDS = "ITEM_IDS"
    const val CHART_DATA = "CHART_DATA"
    const val FORECAST_DATA = "FORECAST_DATA"
    const val PREDICTION_ANALYSIS_ITEM = "PREDICTION_ANALYSIS_ITEM"
    const val PREDICTION_ENTITY_RESOURCE_TYPE = "PREDICTION_ENTITY_RESOURCE_TYPE"
    const val FORECAST_CATEGORIES = "FORECAST_CATEGORIES"
    const val PREDICTION_INFO = "PREDICTION_INFO"
    const val PREDICTION_DATA = "PREDICTION_DATA"
    const val CONFIGURATION = "CONFIGURATION"
}
