/*
 * Holds a module's API name with its singular and plural labels, chooses which label to show for a
 * count, and can travel through a Parcel. writeToParcel and CREATOR must keep the same field
 * order, because the three strings are read back by position.
 */
package com.zoho.crm.forecasts.data.preferences

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.crud.ZCRMModule

internal data class Module(
    val apiName: String,
    val singularLabel: String,
    val pluralLabel: String
) : Parcelable {

    fun getLabel(count: Long?) : String {
        // A null count or a count of 1 gives the singular label; 0, 2 or any other count gives the
        // plural.
        return if (count == null || count == 1L) singularLabel else pluralLabel
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apiName)
        parcel.writeString(singularLabel)
        parcel.writeString(pluralLabel)
    }

    override fun describeContents() = 0

    companion object {
        internal fun ZCRMModule.asModule() = Module(apiName, singularLabel, pluralLabel)

        @JvmField
        val CREATOR = object : Parcelable.Creator<Module> {
            override fun createFromParcel(source: Parcel): Module =
                Module(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                )

            override fun newArray(size: Int): Array<Module?> = arrayOfNulls(size)
        }
    }
}
