/*
 * Carries one forecast row's display strings, gap, quota with its items and optional user image,
 * and flattens it to and from an Android Parcel. writeToParcel and the Parcel constructor must
 * handle fields in the same order. CREATOR exposes the constructor to the framework.
 */
package com.zoho.crm.forecasts.presentation.state

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.forecasts.domain.QuotaWithItems

data class ForecastRowData(
    val id: Long,
    val quotaId: Long,
    val label: String,
    val target: String,
    val achievement: String,
    val gap: Gap,
    val prediction: String,
    val isUser: Boolean,
    val itemIds: List<Long>,
    val data: QuotaWithItems,
    val userId: Long? = null,
    var hasImage: Boolean = true,
    var userImage: Bitmap? = null,
    val isClickable: Boolean = true
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both places.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(ForecastRowData::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        mutableListOf<Long>().apply {
            // The list is stored as a length prefix followed by that many longs, so an empty list
            // reads back as size 0.
            val size = parcel.readInt()
            repeat(size) {
                add(parcel.readLong())
            }
        },
        QuotaWithItems.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readParcelable(ForecastRowData::class.java.classLoader),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(quotaId)
        parcel.writeString(label)
        parcel.writeString(target)
        parcel.writeString(achievement)
        parcel.writeParcelable(gap, flags)
        parcel.writeString(prediction)
        parcel.writeInt(if (isUser) 1 else 0)
        parcel.writeInt(itemIds.size)
        itemIds.forEach { parcel.writeLong(it) }
        // The quota is written inline with no class header, so it must be read back through
        // QuotaWithItems.CREATOR rather than readParcelable.
        data.writeToParcel(parcel, flags)
        if (userId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(userId)
        }
        parcel.writeInt(if (hasImage) 1 else 0)
        // userImage may be null here, and the constructor reads it back without a non-null
        // assertion.
        parcel.writeParcelable(userImage, flags)
        parcel.writeInt(if (isClickable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up to
     * rebuild Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<ForecastRowData>{
        override fun createFromParcel(parcel: Parcel): ForecastRowData {
            return ForecastRowData(parcel)
        }

        override fun newArray(size: Int): Array<ForecastRowData?> {
            return arrayOfNulls(size)
        }
    }
}
