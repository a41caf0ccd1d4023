/*
 * Holds the chart data for a performance-trend chart, with its axis labels, a map of x-axis labels
 * and a separate list giving their order, and writes them to a Parcel. The map goes out as a count
 * followed by key/value string pairs, while the order list goes as one Serializable. CREATOR reads
 * every field back in the order it was written.
 */
package com.zoho.crm.forecasts.presentation.charts.data

import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.forecasts.presentation.state.ForecastType

import java.util.HashMap
import java.util.LinkedList

data class PerformanceTrendChartData(
    override val chartData: ZChartData,
    override val forecastType: ForecastType,
    val xAxisLabel: String,
    val xAxisLabelMap: HashMap<String, String>,
    val xAxisLabelOrder: LinkedList<String>,
    val yAxisLabel: String
) : ForecastChartData(chartData, forecastType) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(chartData)
        parcel.writeParcelable(forecastType, flags)
        parcel.writeString(xAxisLabel)
        // HashMap iteration order is not fixed, so the pairs may be written in any order;
        // xAxisLabelOrder is what keeps the sequence.
        parcel.writeInt(xAxisLabelMap.size)
        xAxisLabelMap.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
        parcel.writeSerializable(xAxisLabelOrder)
        parcel.writeString(yAxisLabel)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PerformanceTrendChartData> = object : Parcelable.Creator<PerformanceTrendChartData> {
            override fun createFromParcel(parcel: Parcel): PerformanceTrendChartData {
                val chartData = parcel.readSerializable() as ZChartData
                val forecastType = parcel.readParcelable<ForecastType>(PerformanceTrendChartData::class.java.classLoader)!!
                val xAxisLabel = parcel.readString()!!
                val entries = parcel.readInt()
                val xAxisLabelMap = hashMapOf<String, String>()
                repeat(entries) {
                    // Each entry reads the key first and then the value, matching the write loop;
                    // a null key or value throws at !!.
                    xAxisLabelMap[parcel.readString()!!] = parcel.readString()!!
                }
                // The cast assumes a LinkedList was written here; any other type fails with a
                // ClassCastException.
                val xAxisLabelOrder = parcel.readSerializable() as LinkedList<String>
                val yAxisLabel = parcel.readString()!!
                return PerformanceTrendChartData(chartData, forecastType, xAxisLabel, xAxisLabelMap, xAxisLabelOrder, yAxisLabel)
            }

            override fun newArray(size: Int): Array<PerformanceTrendChartData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
