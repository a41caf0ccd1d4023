/*
 * Holds the raw strings used to talk to the CRM API: module names, field API names, status values,
 * forecast category labels and date patterns. Some values appear under more than one name, such as
 * "Reporting_To", "Territory" and "Pipeline". Any comparison against the string therefore cannot
 * tell which constant was meant.
 */
package com.zoho.crm.forecasts

object ForecastAPIConstants {

    const val FORECASTS_MODULE_API_NAME = "Forecasts"
    const val DEALS_MODULE_API_NAME = "Deals"
    const val ACCOUNTS_MODULE_API_NAME = "Accounts"
    const val FORECAST_QUOTAS = "Forecast_Quotas"
    const val LEADS_MODULE_API_NAME = "Leads"

    /**
     * This shares its value with REPORTING_TO, and FORECAST_TERRITORY_HIERARCHY shares its value
     * with TERRITORY.
     */
    const val FORECAST_REPORTING_HIERARCHY = "Reporting_To"
    const val FORECAST_ROLE_HIERARCHY = "Roles"
    const val FORECAST_TERRITORY_HIERARCHY = "Territory"

    const val ADMINISTRATOR_PROFILE = "Administrator"

    const val GROUP_ID = "Group_Id"
    const val ID = "id"
    const val NAME = "Name"
    const val AMOUNT = "Amount"
    const val CLOSING_DATE = "Closing_Date"
    const val REPORTING_TO = "Reporting_To"
    const val USER = "User"
    const val OWNER = "Owner"
    const val TERRITORY = "Territory"
    const val ROLE = "Role"
    const val STAGE = "Stage"

    const val IS_ARCHIVED = "Is_Archived"
    /**
     * A dotted name points at the id inside a lookup field rather than at the lookup itself, and
     * FORECAST_ID does the same for Forecast_Name.
     */
    const val QUOTA_ID = "Forecast_Quota.id"
    const val PERIOD_NAME = "Period_Name"
    const val QUANTITY = "Quantity"
    const val FORECAST_NAME = "Forecast_Name"
    const val FORECAST_ID = "Forecast_Name.id"
    const val START_DATE = "Start_Date"
    const val END_DATE = "End_Date"
    const val TIME_PERIOD__S = "Time_Period__s"
    const val PROBABILITY = "Probability"
    const val PARENT_ITEM = "Parent_Item"

    const val DEAL_STAGE_OPEN = "Open"
    const val APPROVED = "approved"
    const val APPROVAL_PROCESS_PENDING = "approval_process_pending"
    const val APPROVAL_PROCESS_REJECTED = "approval_process_rejected"

    const val FORECAST_QUOTAS_MODULE_LABEL = "Forecast Quotas"

    const val FORECAST_DEAL_NAME_FIELD = "Deal_Name"
    const val FORECAST_DEAL_REVENUE = "Deal_Revenue"
    const val FORECAST_DEAL_QUANTITY = "Deal_Quantity"
    const val FORECAST_CATEGORY__S = "Forecast_Category__s"
    /**
     * A single hyphen, which is distinct from PICKLIST_OPTION_NONE's "-None-".
     */
    const val FORECAST_EMPTY_LABEL = "-"

    const val FORECAST_CATEGORY_BEST_CASE = "Best Case"
    const val FORECAST_CATEGORY_CLOSED = "Closed"
    const val FORECAST_CATEGORY_COMMITTED = "Committed"
    const val FORECAST_CATEGORY_OMITTED = "Omitted"
    const val FORECAST_CATEGORY_PIPELINE = "Pipeline"
    const val FORECAST_PREDICTION_STATS__S = "Forecast_Prediction_Stats__s"

    /**
     * This is a date pattern with year and month only, for example 2024-03, whereas
     * FORECAST_API_DATE_FORMAT adds the day.
     */
    const val FORECAST_DATE_FORMAT_YYYY_MM = "yyyy-MM"

    const val FORECAST_QUOTA__S = "Forecast_Quota__s"
    /**
     * Prefixing Forecast_Quota__s and a dot addresses a field of the related quota record;
     * FORECAST_NAME_IN_QUOTA follows the same shape.
     */
    const val FORECAST_USER_IN_QUOTA = "Forecast_Quota__s.User"
    const val FORECAST_NAME_IN_QUOTA = "Forecast_Quota__s.Forecast_Name"
    /**
     * The escaped dollar sign makes this the literal text ${EMPTY}, with braces included, not a
     * Kotlin template.
     */
    const val EMPTY = "\${EMPTY}"
    const val FC_VALUE__S = "Fc_Value__s"
    const val PICKLIST_OPTION_NONE = "-None-"
    const val FORECAST_QUOTAS__R = "Forecast_Quotas__r"
    const val CSS_COLOR_TRANSPARENT = "transparent"
    /**
     * Like EMPTY, these hold literal ${...} tokens because the dollar sign is escaped.
     */
    const val FILTER_THIS_WEEK = "\${THISWEEK}"
    const val FILTER_LAST_WEEK = "\${LASTWEEK}"
    /**
     * This has the same value as FORECAST_CATEGORY_PIPELINE.
     */
    const val PIPELINE = "Pipeline"
    const val FORECAST_API_DATE_FORMAT = "yyyy-MM-dd"
    /**
     * In the pattern, XXX prints the zone offset with a colon, such as +05:30, and prints Z for
     * UTC.
     */
    const val FORECAST_API_DATE_FORMAT_WITH_TIME = "yyyy-MM-dd'T'HH:mm:ssXXX"

}
