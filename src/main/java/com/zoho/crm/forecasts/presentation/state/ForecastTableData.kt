/*
 * Holds the header sections of a forecast table and a flag saying whether more can be loaded, and
 * lets callers set or clear a user's image in place. Both image methods scan each section's rows
 * for user rows with a given id and change those row objects directly. They return (section index,
 * row index) pairs so the caller can refresh just those cells. When parcelled, the section count
 * is written first, then each section, then the flag, and createFromParcel reads them back in that
 * same order.
 */
package com.zoho.crm.forecasts.presentation.state

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

internal class ForecastTableData(
    val data: List<ForecastHeaderData>,
    var hasMoreData: Boolean
) : Parcelable {

    /**
     * Only the first section with a matching user row is updated, because the method returns
     * there. A user listed in several sections gets the image only in the earliest one. Returns
     * null when nothing matches.
     */
    fun addUserImage(id: Long, image: Bitmap): Pair<Int, Int>? {
        data.forEachIndexed { viewIndex, it ->
            val row = it.rows.firstOrNull {
                it.isUser && it.userId == id
            }
            // When row is null this is -1, but the index is used only after a row was found.
            val rowIndex = it.rows.indexOf(row)
            if (row != null) {
                row.userImage = image
                return Pair(viewIndex, rowIndex)
            }
        }
        return null
    }

    /**
     * Unlike addUserImage, this walks every section, so a user in three sections yields three
     * pairs. An empty list means no match.
     */
    fun markUserHasNoImage(id: Long): MutableList<Pair<Int, Int>> {
        val markers = mutableListOf<Pair<Int, Int>>()
        data.forEachIndexed { viewIndex, it ->
            val row = it.rows.firstOrNull {
                it.isUser && it.userId == id
            }
            val rowIndex = it.rows.indexOf(row)
            if (row != null) {
                row.hasImage = false
                markers.add(Pair(viewIndex, rowIndex))
            }
        }
        return markers
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(data.size)
        data.forEach {
            it.writeToParcel(out, flags)
        }
        // The Boolean is stored as an int, 1 for true; createFromParcel treats any nonzero value
        // as true.
        out.writeInt(if (hasMoreData) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForecastTableData> {
        override fun createFromParcel(parcel: Parcel): ForecastTableData {
            val dataSize = parcel.readInt()
            val data = mutableListOf<ForecastHeaderData>()
            repeat(dataSize) {
                data.add(ForecastHeaderData.CREATOR.createFromParcel(parcel))
            }
            val hasMoreData = parcel.readInt() != 0
            return ForecastTableData(data, hasMoreData)
        }

        override fun newArray(size: Int): Array<ForecastTableData?> {
            return arrayOfNulls(size)
        }
    }

}
