/*
 * Lets a record reference travel between Android components as a Parcelable. writeToParcel writes
 * the module name, id, label and data map in that order, and CREATOR reads them back in the same
 * order, so the two must change together.
 */
package com.zoho.crm.sdk.android.crud

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.common.ParcelExtensions.readMapInternal
import com.zoho.crm.sdk.android.common.ParcelExtensions.writeMapInternal
import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A record referred to by module and id, with the lookup values that came with it (e.g. name). */
open class ZCRMRecordDelegate(val moduleAPIName: String, var id: Long) : ZCRMEntity(), Parcelable {
    var label: String? = null
        internal set
    /**
     * Field values by API name. ZCRMRecord writes into this map, and it goes into the parcel as a
     * whole.
     */
    internal val data: HashMap<String, Any?> = HashMap()

    fun getFieldValue(fieldAPIName: String): Any? = data[fieldAPIName]

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(moduleAPIName)
        dest.writeLong(id)
        dest.writeString(label)
        // Uses the project's map helper, which must stay paired with readMapInternal in
        // createFromParcel.
        dest.writeMapInternal(data, flags)
    }

    companion object CREATOR : Parcelable.Creator<ZCRMRecordDelegate> {
        override fun createFromParcel(parcel: Parcel): ZCRMRecordDelegate =
            ZCRMRecordDelegate(parcel.readString()!!, parcel.readLong()).also {
                it.label = parcel.readString()
                // Fills the new instance's empty map with the entries read back from the parcel.
                it.data.putAll(parcel.readMapInternal())
            }
        override fun newArray(size: Int): Array<ZCRMRecordDelegate?> = arrayOfNulls(size)
    }
}
