package com.zoho.crm.sdk.android.crud

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A record referred to by module and id, with the lookup values that came with it (e.g. name). */
open class ZCRMRecordDelegate(var id: Long, val moduleAPIName: String) : ZCRMEntity(), Parcelable {
    var label: String? = null
        internal set
    internal val data: HashMap<String, Any?> = HashMap()

    fun getFieldValue(fieldAPIName: String): Any? = data[fieldAPIName]

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(moduleAPIName)
        dest.writeString(label)
    }

    companion object CREATOR : Parcelable.Creator<ZCRMRecordDelegate> {
        override fun createFromParcel(parcel: Parcel): ZCRMRecordDelegate =
            ZCRMRecordDelegate(parcel.readLong(), parcel.readString()!!).also { it.label = parcel.readString() }
        override fun newArray(size: Int): Array<ZCRMRecordDelegate?> = arrayOfNulls(size)
    }
}
