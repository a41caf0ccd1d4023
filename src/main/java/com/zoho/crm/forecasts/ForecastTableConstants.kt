/*
 * Holds column names for users, roles, territories and forecast managers.
 */
package com.zoho.crm.forecasts

object ForecastTableConstants {
    const val USER_NAME = "User_Name"
    const val EMAIL = "Email"
    const val ROLE = "Role"
    const val FORECAST_MANAGER = "Forecast_Manager"
    const val TERRITORY_NAME = "Territory_Name"
    const val ROLE_NAME = "Role_Name"
}
