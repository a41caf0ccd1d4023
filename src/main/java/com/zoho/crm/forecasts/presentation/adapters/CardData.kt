/*
 * Bundles a chart type, its chart data and an optional filter into one Parcelable card model.
 * writeToParcel writes the three parts in a fixed order and CREATOR reads them back in that same
 * order, so the two must change together.
 */
package com.zoho.crm.forecasts.presentation.adapters

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.forecasts.domain.Filterable
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType

data class CardData(
    val chartType: ForecastChartType,
    val chartsData: ForecastChartCardData,
    val filterable: Filterable? = null

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardData> {
            override fun createFromParcel(parcel: Parcel): CardData {
                return CardData(
                    ForecastChartType.CREATOR.createFromParcel(parcel),
                    parcel.readParcelable(CardData::class.java.classLoader)!!,
                    parcel.readParcelable(CardData::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<CardData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * True only when a filter was supplied.
     */
    val isFilterable: Boolean
        get() = filterable != null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The chart type writes itself directly instead of going through writeParcelable, which
        // matches the direct ForecastChartType.CREATOR read in createFromParcel.
        chartType.writeToParcel(parcel, flags)
        parcel.writeParcelable(chartsData, flags)
        parcel.writeParcelable(filterable, flags)
    }
}
