/*
 * Holds a pipeline's display label and API name as a Filterable value that can be written to and
 * read from a Parcel. When apiName is "-None-", getLabel ignores the stored label and returns the
 * localized all-pipelines string.
 */
package com.zoho.crm.forecasts.presentation.charts.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.domain.Filterable

data class Pipeline(private val label:String,val apiName: String):Filterable{

    override fun getLabel(context: Context): String {

        return if (apiName == "-None-") context.getString(R.string.forecast_deals_all_pipelines) else label
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, label then apiName; a null
     * string in the parcel throws at the !! check.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(apiName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Pipeline> {
        override fun createFromParcel(parcel: Parcel): Pipeline {
            return Pipeline(parcel)
        }

        override fun newArray(size: Int): Array<Pipeline?> {
            return arrayOfNulls(size)
        }
    }
}
