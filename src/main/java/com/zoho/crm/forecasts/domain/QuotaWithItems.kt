/*
 * Pairs an optional forecast quota with its data items and makes the pair Parcelable.
 * writeToParcel writes the quota, then the item count, then each item. The Creator reads them back
 * in that same order, so both sides must change together.
 */
package com.zoho.crm.forecasts.domain

import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

data class QuotaWithItems(val quota: ZCRMForecast.Quota?, val items: List<ZCRMForecast.Data>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(quota, flags)
        // The count lets createFromParcel know how many items to read; an empty list writes just
        // 0.
        parcel.writeInt(items.size)
        items.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<QuotaWithItems> {
        // Entries are added as read, including null ones
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): QuotaWithItems {
            val quota = parcel.readParcelable<ZCRMForecast.Quota>(QuotaWithItems::class.java.classLoader)
            val size = parcel.readInt()
            val items = ArrayList<ZCRMForecast.Data?>(size)
            for (i in 0 until size) {
                items.add(parcel.readParcelable(QuotaWithItems::class.java.classLoader))
            }
            // The cast is unchecked, so the non-null element type is not verified at runtime.
            return QuotaWithItems(quota, items as List<ZCRMForecast.Data>)
        }

        override fun newArray(size: Int): Array<QuotaWithItems?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuotaWithItems> = Creator()
    }
}
