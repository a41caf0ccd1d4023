package com.zoho.crm.forecasts.presentation.charts.data

import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.Filterable

/**
 * Data model representing an error card for chart in Forecast module.
 *
 * @property errorCode Error code to show correct error view in the chart card.
 * @property chartType Type of chart to show error for.
 * @property filterable Corresponding filterable type if any card action is needed.
 */
data class ErrorChartData(
    val errorCode: String,
    val chartType: ForecastChartType,
    val filterable: Filterable? = null,
) : ForecastChartCardData() {
    /**
     * Whether a retry is offered: never for `NO_CONTENT`, otherwise only for network errors.
     */
    val isRetryAvailable: Boolean
        get() = errorCode != "NO_CONTENT" && ExceptionMapper.run { errorCode.isNetworkError() }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * chartType is written through its own writeToParcel, which stores no class name. The reader
     * must therefore call ForecastChartType.CREATOR directly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(errorCode)
            chartType.writeToParcel(dest, flags)
            // filterable may be null. writeParcelable writes a null marker, and readParcelable
            // then returns null.
            writeParcelable(filterable, flags)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static creator field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ErrorChartData> {
        override fun createFromParcel(parcel: Parcel): ErrorChartData {
            return ErrorChartData(
                errorCode = parcel.readString()!!,
                chartType = ForecastChartType.CREATOR.createFromParcel(parcel),
                filterable = parcel.readParcelable(ErrorChartData::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<ErrorChartData?> = arrayOfNulls(size)
    }
}
