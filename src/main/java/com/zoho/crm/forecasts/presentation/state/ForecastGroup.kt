/*
 * Holds a forecast group's identity, its current forecast and the state of its table load, and
 * makes it Parcelable by hand. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order. Any field that is added, removed or
 * reordered must be changed in both places together. The nullable table data is framed by an int
 * presence flag, and the exception travels as a Serializable.
 */
package com.zoho.crm.forecasts.presentation.state

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

internal data class ForecastGroup(
    val id: Long,
    val name: String,
    val type: ForecastType,
    val forecastsCount: Int,
    val currentForecast: ZCRMForecast,
    val currentForecastId: Long,
    val periodLabel: String,
    var tableData: ForecastTableData? = null,
    var tableException: Exception? = null,
    var isFetching: Boolean = false
) : Parcelable {
    /**
     * Compares every constructor field. Exception does not override equals, so two groups holding
     * distinct exception instances are unequal even if the messages match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ForecastGroup) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (forecastsCount != other.forecastsCount) return false
        if (currentForecast != other.currentForecast) return false
        if (currentForecastId != other.currentForecastId) return false
        if (periodLabel != other.periodLabel) return false
        if (tableData != other.tableData) return false
        if (tableException != other.tableException) return false
        if (isFetching != other.isFetching) return false

        return true
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeParcelable(type, flags)
        parcel.writeInt(forecastsCount)
        parcel.writeParcelable(currentForecast, flags)
        parcel.writeLong(currentForecastId)
        parcel.writeString(periodLabel)
        // Nullable table data: presence flag followed by its contents
        val tableData = this.tableData
        if (tableData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tableData.writeToParcel(parcel, flags)
        }
        // A null exception is written as a null Serializable, so readSerializable returns null and
        // the cast to Exception? accepts it.
        parcel.writeSerializable(tableException)
        // The Boolean is stored as 1 or 0; on reading, any nonzero int counts as true.
        parcel.writeInt(if (isFetching) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ForecastGroup> {
        override fun createFromParcel(parcel: Parcel): ForecastGroup {
            // Arguments follow the write order exactly; the !! checks throw if name, type,
            // forecast or periodLabel come back null.
            return ForecastGroup(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readParcelable(ForecastGroup::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readParcelable(ForecastGroup::class.java.classLoader)!!,
                parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else ForecastTableData.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Exception?,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ForecastGroup?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForecastGroup> = Creator()
    }
}
