/*
 * Decides whether forecasts count as migrated from two feature flags; the answer is false only
 * when FORECASTS_ENABLED is unavailable and FORECASTS_DISABLED is available.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import com.zoho.crm.forecasts.data.preferences.FeaturePreference

object ForecastFeatureCheckUseCase {

    private const val FORECAST_ENABLED = "FORECASTS_ENABLED"
    private const val FORECASTS_DISABLED = "FORECASTS_DISABLED"

    fun isForecastMigrated(context: Context): Boolean {
        return with(FeaturePreference) {
            // Short-circuits, so the disabled flag is queried only when the enabled flag is
            // absent.
            isFeatureAvailable(context, FORECAST_ENABLED) //Migrated Org
                    || !isFeatureAvailable(
                context,
                FORECASTS_DISABLED
            )
        }
    }

}
