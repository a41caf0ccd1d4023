/*
 * Holds the data for the achievement comparison chart card: the chart data, forecast type, axis
 * labels, a map of x-axis labels and the date granularity. It is passed through an Android Parcel.
 * writeToParcel writes the fields in a fixed order and CREATOR reads them back in that same order,
 * so the two must always change together.
 */
package com.zoho.crm.forecasts.presentation.charts.data

import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.forecasts.domain.DateGranularity
import com.zoho.crm.forecasts.presentation.state.ForecastType

data class AchievementComparisonChartData(
    override val chartData: ZChartData,
    override val forecastType: ForecastType,
    val xAxisLabel: String,
    val yAxisLabel: String,
    val xAxisLabelMap: HashMap<String, String>,
    val dateGranularity: DateGranularity
) : ForecastChartData(chartData, forecastType) {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Chart data is written with Java serialization, and createFromParcel casts it back to
        // ZChartData.
        dest.writeSerializable(chartData)
        dest.writeParcelable(forecastType, flags)
        dest.writeString(xAxisLabel)
        dest.writeString(yAxisLabel)
        // The size goes first so the reader knows how many key/value pairs follow; a map {a=x,
        // b=y} is written as 2, "a", "x", "b", "y".
        dest.writeInt(xAxisLabelMap.size)
        xAxisLabelMap.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
        dest.writeParcelable(dateGranularity, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AchievementComparisonChartData> {

            override fun createFromParcel(parcel: Parcel): AchievementComparisonChartData {
                val chartData = parcel.readSerializable() as ZChartData
                val forecastType: ForecastType =
                    parcel.readParcelable(AchievementComparisonChartData::class.java.classLoader)!!
                val xAxisLabel = parcel.readString()!!
                val yAxisLabel = parcel.readString()!!
                val mapSize = parcel.readInt()
                val xAxisLabelMap = HashMap<String, String>(mapSize).apply {
                    repeat(mapSize) { put(parcel.readString()!!, parcel.readString()!!) }
                }
                return AchievementComparisonChartData(
                    chartData = chartData,
                    forecastType = forecastType,
                    xAxisLabel = xAxisLabel,
                    yAxisLabel = yAxisLabel,
                    xAxisLabelMap = xAxisLabelMap,
                    dateGranularity = parcel.readParcelable(AchievementComparisonChartData::class.java.classLoader)!!,
                )
            }

            override fun newArray(size: Int): Array<AchievementComparisonChartData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
