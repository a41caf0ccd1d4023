/*
 * Describes which deal set to show, as one of four variants that each implement Parcelable by
 * hand. Three variants carry a nullable hierarchy id and a nullable owner id, and ClosedLostDeals
 * also carries a label. PredictionAnalysis instead wraps a forecast analysis object. Each variant
 * has its own CREATOR, which reads fields in exactly the order its writeToParcel wrote them.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

/**
 * Because the class is sealed, a when over DealsType can cover the four variants without an else
 * branch.
 */
sealed class DealsType : Parcelable {
    class OpenDeals(
        val hierarchyId: Long?,
        val ownerId: Long?
    ) :
        DealsType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Each nullable Long is written as an int presence flag: 0 for null, or 1 followed by
            // the value. For example, hierarchyId null and ownerId 42 give the sequence 0, 1, 42.
            if (hierarchyId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(hierarchyId)
            }
            if (ownerId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(ownerId)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OpenDeals> {
                override fun createFromParcel(parcel: Parcel): OpenDeals {
                    // Kotlin evaluates arguments left to right, so the first flag/value pair
                    // becomes hierarchyId and the second becomes ownerId, matching the write
                    // order. A 0 flag skips readLong, so no value is consumed.
                    return OpenDeals(
                        if (parcel.readInt() == 0) null else { parcel.readLong()},
                        if (parcel.readInt() == 0) null else parcel.readLong()
                    )
                }

                // The framework uses this null-filled array when it reads typed arrays of this
                // variant.
                override fun newArray(size: Int): Array<OpenDeals?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class ClosedLostDeals(
        val hierarchyId: Long?,
        val ownerId: Long?,
        val valueLabel: String?
    ) : DealsType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (hierarchyId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(hierarchyId)
            }
            if (ownerId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(ownerId)
            }
            // writeString accepts null, so valueLabel needs no presence flag. It is written last
            // and read last.
            parcel.writeString(valueLabel)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ClosedLostDeals> {
                override fun createFromParcel(parcel: Parcel): ClosedLostDeals {
                    return ClosedLostDeals(
                        if (parcel.readInt() == 0) null else { parcel.readLong()},
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<ClosedLostDeals?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class AchievedDeals(
        val hierarchyId: Long?,
        val ownerId: Long?
    ) : DealsType() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * This uses the same flag-plus-value layout as OpenDeals, so the two parcel the same way
         * and only the CREATOR that is used decides which class comes back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (hierarchyId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(hierarchyId)
            }
            if (ownerId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(ownerId)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AchievedDeals> {
                override fun createFromParcel(parcel: Parcel): AchievedDeals {
                    return AchievedDeals(
                        if (parcel.readInt() == 0) null else { parcel.readLong()},
                        if (parcel.readInt() == 0) null else parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<AchievedDeals?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class PredictionAnalysis(val analysis: ZCRMForecast.PredictionAnalysis) : DealsType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The analysis is written as a nested Parcelable, which records its class name, so
            // reading it needs a class loader that can resolve that type.
            parcel.writeParcelable(analysis, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PredictionAnalysis> {
                override fun createFromParcel(parcel: Parcel): PredictionAnalysis {
                    // readParcelable returns a nullable type, but analysis is non-null when
                    // written, so !! only throws if the parcel does not hold what writeToParcel
                    // produced.
                    return PredictionAnalysis(parcel.readParcelable<ZCRMForecast.PredictionAnalysis>(PredictionAnalysis::class.java.classLoader)!!)
                }

                override fun newArray(size: Int): Array<PredictionAnalysis?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
