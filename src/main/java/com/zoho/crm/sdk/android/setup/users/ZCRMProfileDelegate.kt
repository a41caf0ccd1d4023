/*
 * Holds a profile's id and name and makes them Parcelable. writeToParcel writes the id and then
 * the name, and createFromParcel reads them in that order, so both must change together. A
 * parceled subclass comes back as a plain delegate.
 */
package com.zoho.crm.sdk.android.setup.users

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A profile referred to by id and name. */
open class ZCRMProfileDelegate(val id: Long, val name: String = "SDK_NULL") : ZCRMEntity(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ZCRMProfileDelegate> {
        override fun createFromParcel(parcel: Parcel): ZCRMProfileDelegate = ZCRMProfileDelegate(parcel.readLong(), parcel.readString()!!)
        override fun newArray(size: Int): Array<ZCRMProfileDelegate?> = arrayOfNulls(size)
    }
}
