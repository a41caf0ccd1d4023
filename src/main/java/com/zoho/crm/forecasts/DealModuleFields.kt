/*
 * Gathers the Deals module's field API names in one object. Several entries alias
 * ForecastAPIConstants values, so renaming one there also changes the matching Deals field here.
 */
package com.zoho.crm.forecasts

object DealModuleFields {
    const val DEAL_NAME = ForecastAPIConstants.FORECAST_DEAL_NAME_FIELD
    const val STAGE = ForecastAPIConstants.STAGE
    const val CLOSING_DATE = ForecastAPIConstants.CLOSING_DATE
    const val PROBABILITY = ForecastAPIConstants.PROBABILITY
    const val FORECAST_CATEGORY = ForecastAPIConstants.FORECAST_CATEGORY__S
    const val OWNER = ForecastAPIConstants.OWNER
    const val ACCOUNT_NAME = "Account_Name"
    const val AMOUNT = ForecastAPIConstants.AMOUNT
    /**
     * The backslash escapes string templating, so the stored name begins with a literal dollar
     * sign.
     */
    const val CURRENCY_SYMBOL = "\$currency_symbol"
    const val CURRENCY = "Currency"
    const val EXCHANGE_RATE = "Exchange_Rate"
    const val EXPECTED_REVENUE = "Expected_Revenue"
    const val APPROVAL_STATE = "\$approval_state"
    const val LAST_ACTIVITY_TIME = "Last_Activity_Time"
}
