/*
 * Pairs a display label with an SDK quota so both can travel in a Parcel. The label is written
 * before the quota and read back in that order. The quota is loaded with this class's class
 * loader. Both reads are asserted non-null, so a parcel missing either value throws on restore.
 */
package com.zoho.crm.forecasts.presentation.state

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

public data class PredictionData(
    val label: String,
    val quota: ZCRMForecast.Quota
) : Parcelable {

    public override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        out.writeParcelable(quota, flags)
    }

    public override fun describeContents(): Int {
        return 0
    }

    public companion object CREATOR : Parcelable.Creator<PredictionData> {

        public override fun createFromParcel(parcel: Parcel): PredictionData =
            PredictionData(
                parcel.readString()!!,
                parcel.readParcelable<ZCRMForecast.Quota>(PredictionData::class.java.classLoader)!!
            )

        public override fun newArray(size: Int): Array<PredictionData?> = arrayOfNulls(size)
    }
}
