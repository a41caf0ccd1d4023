/*
 * Copies each non-null forecast configuration into the detail fragment's view model; a null value
 * leaves the previous configuration in place.
 */
package com.zoho.crm.forecasts.presentation.fragments

import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

public class ConfigurationObserver(
    private val fragment: ForecastDetailFragment
) {

    public suspend fun invoke(value: ZCRMForecast.Configuration?) {

        value?.let {
            fragment.viewModel.configuration = it
        }
    }
}
