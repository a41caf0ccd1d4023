/*
 * Carries a forecast header's summary strings, its gap and its row list, with hand-written
 * parceling. The row list is written as a count followed by each row. Creator reads that count to
 * know how many ForecastRowData entries to rebuild. The read order must mirror the write order
 * exactly.
 */
package com.zoho.crm.forecasts.presentation.state

import android.os.Parcel
import android.os.Parcelable

data class ForecastHeaderData(
    val label: String,
    val target: String,
    val achievement: String,
    val gap: Gap,
    val prediction: String,
    val rows: List<ForecastRowData>
) : Parcelable {
    /**
     * All six fields are compared. Rows use List equality, which matches element by element in
     * order, so the same rows in a different order are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ForecastHeaderData) return false

        if (label != other.label) return false
        if (target != other.target) return false
        if (achievement != other.achievement) return false
        if (gap != other.gap) return false
        if (prediction != other.prediction) return false
        if (rows != other.rows) return false

        return true
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(target)
        parcel.writeString(achievement)
        parcel.writeParcelable(gap, flags)
        parcel.writeString(prediction)
        parcel.writeInt(rows.size) // Write list size

        rows.forEach { row ->
            row.writeToParcel(parcel, flags) // Write each row
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ForecastHeaderData> {
        override fun createFromParcel(parcel: Parcel): ForecastHeaderData {
            val label = parcel.readString()!!
            val target = parcel.readString()!!
            val achievement = parcel.readString()!!
            // The gap is read as nullable here and asserted non-null only when the object is
            // built. A null gap in the parcel therefore throws there.
            val gap = parcel.readParcelable<Gap>(ForecastHeaderData::class.java.classLoader)
            val prediction = parcel.readString()!!
            // A count of 0 yields an empty list, and the loop body never runs.
            val rowsSize = parcel.readInt() // Read size of list
            val rows = ArrayList<ForecastRowData>(rowsSize)

            for (i in 0 until rowsSize) {
                val row = ForecastRowData.CREATOR.createFromParcel(parcel) // Read each row
                rows.add(row)
            }

            return ForecastHeaderData(label, target, achievement, gap!!, prediction, rows)
        }

        override fun newArray(size: Int): Array<ForecastHeaderData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Kept as a static field so the framework can find the creator when it unparcels this
         * type.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ForecastHeaderData> = Creator()
    }


}
