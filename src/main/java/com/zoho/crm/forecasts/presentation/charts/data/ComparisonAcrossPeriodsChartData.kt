/*
 * Holds the data for the comparison-across-periods chart card: the chart data, forecast type, axis
 * labels, the order of the x-axis labels and the order in which plot types are drawn (bar, then
 * line, by default). When parceled, it writes the serialized chart data, forecast type, both
 * labels and the label order, then a count followed by the draw order as enum names.
 */
package com.zoho.crm.forecasts.presentation.charts.data

import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.forecasts.presentation.state.ForecastType

import chart.view.PlotChartView

data class ComparisonAcrossPeriodsChartData(
    override val chartData: ZChartData,
    override val forecastType: ForecastType,
    val xAxisLabel: String,
    val yAxisLabel: String,
    val xAxisLabelOrder: List<String>,
    val drawOrder: List<PlotChartView.PlotType> = listOf(PlotChartView.PlotType.BAR, PlotChartView.PlotType.LINE),
) : ForecastChartData(chartData, forecastType) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(chartData)
        dest.writeParcelable(forecastType, flags)
        dest.writeString(xAxisLabel)
        dest.writeString(yAxisLabel)
        dest.writeStringList(xAxisLabelOrder)
        dest.writeInt(drawOrder.size)
        drawOrder.forEach {
            // Plot types are written by name; the default draw order goes out as 2, "BAR", "LINE".
            dest.writeString(it.name)
        }
    }

    companion object {

        const val OPEN: String = "OPEN"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ComparisonAcrossPeriodsChartData> {

            override fun createFromParcel(parcel: Parcel): ComparisonAcrossPeriodsChartData {
                // Arguments are evaluated top to bottom, which keeps the reads in the same order
                // as writeToParcel.
                return ComparisonAcrossPeriodsChartData(
                    chartData = parcel.readSerializable() as ZChartData,
                    forecastType = parcel.readParcelable(ComparisonAcrossPeriodsChartData::class.java.classLoader)!!,
                    xAxisLabel = parcel.readString()!!,
                    yAxisLabel = parcel.readString()!!,
                    xAxisLabelOrder = parcel.createStringArrayList()!!,
                    drawOrder = mutableListOf<PlotChartView.PlotType>().apply {
                        // The count is read once, before the names. valueOf throws
                        // IllegalArgumentException for a name that matches no PlotType constant.
                        repeat(parcel.readInt()) { add(PlotChartView.PlotType.valueOf(parcel.readString()!!)) }
                    },
                )
            }

            override fun newArray(size: Int): Array<ComparisonAcrossPeriodsChartData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
