/*
 * Carries a territory's id and name through a Parcel: writeToParcel writes only those two, and
 * CREATOR reads them back into a plain ZCRMTerritoryDelegate.
 */
package com.zoho.crm.sdk.android.crud

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A territory referred to by id and name. */
open class ZCRMTerritoryDelegate(val id: Long, val name: String) : ZCRMEntity(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ZCRMTerritoryDelegate> {
        /**
         * Reads the long before the string, the order writeToParcel wrote them; a null name throws
         * at the !! check.
         */
        override fun createFromParcel(parcel: Parcel): ZCRMTerritoryDelegate = ZCRMTerritoryDelegate(parcel.readLong(), parcel.readString()!!)
        override fun newArray(size: Int): Array<ZCRMTerritoryDelegate?> = arrayOfNulls(size)
    }
}
