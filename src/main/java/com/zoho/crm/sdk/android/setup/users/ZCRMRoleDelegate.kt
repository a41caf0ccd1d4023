/*
 * Lets a role reference travel through Android parcels: writeToParcel writes the id and then the
 * name, and CREATOR reads them back in that same order into a new ZCRMRoleDelegate.
 */
package com.zoho.crm.sdk.android.setup.users

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A role referred to by id and name. */
open class ZCRMRoleDelegate(val id: Long, val name: String) : ZCRMEntity(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ZCRMRoleDelegate> {
        /**
         * readLong must come before readString to match the order writeToParcel writes them.
         */
        override fun createFromParcel(parcel: Parcel): ZCRMRoleDelegate = ZCRMRoleDelegate(parcel.readLong(), parcel.readString()!!)
        override fun newArray(size: Int): Array<ZCRMRoleDelegate?> = arrayOfNulls(size)
    }
}
