/*
 * Pairs a title with a list of text rows and makes it Parcelable by hand, writing each
 * CharSequence with TextUtils so its spans survive the trip. The writer puts down the title, then
 * the row count, then each row. The CREATOR reads the values back in that same order to rebuild
 * the object.
 */
package com.zoho.crm.forecasts.presentation.adapters

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class PredictionAnalysisRowData(val title: CharSequence, val rows: List<CharSequence>) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TextUtils.writeToParcel(title, dest, flags)
        // The count goes before the rows so the reader knows how many to read; two rows are
        // written as title, 2, row1, row2.
        dest.writeInt(rows.size)
        rows.forEach {
            TextUtils.writeToParcel(it, dest, flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<PredictionAnalysisRowData> {
        override fun createFromParcel(parcel: Parcel): PredictionAnalysisRowData {
            return PredictionAnalysisRowData(
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                arrayListOf<CharSequence>().apply {
                    // Reads exactly as many rows as the count says, in write order; any mismatch
                    // with writeToParcel would misread the parcel.
                    repeat(parcel.readInt()) {
                        add(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))
                    }
                })
        }

        override fun newArray(size: Int): Array<PredictionAnalysisRowData?> {
            return arrayOfNulls(size)
        }
    }
}
