/*
 * Lists the chart kinds of the forecasting module. Each kind has a string resource for its title
 * and a flag for whether it can be filtered, which defaults to false. A kind is parceled as its
 * constant name alone and restored with valueOf.
 */
package com.zoho.crm.forecasts.presentation.charts.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.StringRes

import com.zoho.crm.analyticslibrary.R

/**
 * Enum class representing the different types of charts available in the Forecasting module.
 */
enum class ForecastChartType(
    @StringRes val titleRes: Int,
    val isFilterable: Boolean = false,
) : Parcelable {
    /**
     * Three of the six kinds are filterable: this one, ACHIEVEMENT_COMPARISON and
     * OPEN_DEALS_BY_STAGE.
     */
    PERFORMANCE_TREND(R.string.forecast_chart_performance_trend, isFilterable = true),
    ACHIEVEMENT_COMPARISON(R.string.forecast_chart_achievement_comparison, isFilterable = true),
    COMPARISON_ACROSS_PERIODS(R.string.forecast_chart_comparison_across_periods),
    OPEN_DEALS_BY_STAGE(R.string.forecast_chart_open_deals_by_stage, isFilterable = true),
    PREDICTION_IMPROVEMENTS(R.string.forecast_chart_prediction_improvements),
    PREDICTION_REASONS_FOR_GAP(R.string.forecast_chart_prediction_reasons_for_gap);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is written, because titleRes and isFilterable come back with the constant.
        dest.writeString(name)
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ForecastChartType> {
            // ErrorChartData reads its chart type inline through this creator. A null or unknown
            // name throws here.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<ForecastChartType>(size)
        }
    }
}
