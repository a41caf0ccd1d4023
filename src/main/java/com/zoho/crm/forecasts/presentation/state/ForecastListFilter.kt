/*
 * Maps each forecast list filter option to a display label built from an Android string resource.
 */
package com.zoho.crm.forecasts.presentation.state

import android.content.Context
import androidx.annotation.StringRes
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.data.preferences.Module

internal enum class ForecastListFilter(@StringRes private val resId: Int){
    ALL_TYPES(R.string.forecast_all_types),
    DEAL_REVENUE(R.string.forecast_revenue),
    DEAL_QUANTITY(R.string.forecast_quantity);

    fun getLabel(context: Context, module: Module) : String {
        return when(this){
            ALL_TYPES -> context.getString(this.resId)
            // The revenue and quantity resources take the module's singular label as a format
            // argument, while the all-types resource is read without arguments.
            DEAL_REVENUE -> context.getString(this.resId, module.singularLabel)
            DEAL_QUANTITY -> context.getString(this.resId, module.singularLabel)
        }
    }
}
