/*
 * Holds the chart data, forecast type, axis labels and optional pipeline choices for an
 * open-deals-by-stages chart, and flattens them into a Parcel. writeToParcel writes the chart data
 * as Serializable, the forecast type as Parcelable, the two labels, a boolean as 1 or 0, then the
 * pipeline list and the current pipeline. CREATOR reads the same fields back in exactly that
 * order. Each nullable pipeline value carries its own flag, so null and an empty list stay
 * distinct.
 */
package com.zoho.crm.forecasts.presentation.charts.data

import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.forecasts.presentation.state.ForecastType

data class OpenDealsByStagesChartData(
    override val chartData: ZChartData,
    override val forecastType: ForecastType,
    val xAxisLabel: String,
    val yAxisLabel: String,
    val isMultiplePipelineSupported: Boolean = false,
    val pipelines: List<Pipeline>? = null,
    val currentPipeline: Pipeline? = null
) : ForecastChartData(chartData, forecastType) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(chartData)
        parcel.writeParcelable(forecastType, flags)
        parcel.writeString(xAxisLabel)
        parcel.writeString(yAxisLabel)
        // The boolean goes out as 1 or 0 and is read back as true for any non-zero int.
        parcel.writeInt(if (isMultiplePipelineSupported) 1 else 0)
        // Nullable values are preceded by a 0/1 presence marker.
        if (pipelines == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size follows the presence flag, so an empty list writes 1 then 0 and is restored
            // as an empty list rather than null.
            parcel.writeInt(pipelines.size)
            pipelines.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (currentPipeline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The current pipeline is written on its own, apart from the list, even when it
            // matches one of the list's entries.
            currentPipeline.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenDealsByStagesChartData> = object : Parcelable.Creator<OpenDealsByStagesChartData> {
            override fun createFromParcel(parcel: Parcel): OpenDealsByStagesChartData {
                val chartData = parcel.readSerializable() as ZChartData
                // This class's class loader is passed so the ForecastType class can be found; the
                // !! makes the forecast type and both labels required, so a null one throws.
                val forecastType = parcel.readParcelable<ForecastType>(OpenDealsByStagesChartData::class.java.classLoader)!!
                val xAxisLabel = parcel.readString()!!
                val yAxisLabel = parcel.readString()!!
                val isMultiplePipelineSupported = parcel.readInt() != 0
                val pipelines = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = mutableListOf<Pipeline>()
                    repeat(size) {
                        val pipeline = Pipeline.CREATOR.createFromParcel(parcel)
                        list.add(pipeline)
                    }
                    list
                }
                // The flag is read before the body, as on the write side; reading a flag in the
                // wrong place would shift every later read.
                val currentPipeline = if (parcel.readInt() == 0) {
                    null
                } else {
                    Pipeline.CREATOR.createFromParcel(parcel)
                }
                return OpenDealsByStagesChartData(
                    chartData,
                    forecastType,
                    xAxisLabel,
                    yAxisLabel,
                    isMultiplePipelineSupported,
                    pipelines,
                    currentPipeline)
            }

            override fun newArray(size: Int): Array<OpenDealsByStagesChartData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
