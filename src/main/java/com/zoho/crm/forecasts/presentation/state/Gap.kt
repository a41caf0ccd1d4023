/*
 * Represents how a forecast compares with its target: below it, above it, or no value, each with a
 * label to display. The two comparison cases keep a CharSequence and parcel it through TextUtils,
 * so supported spans are kept along with the text. Empty is a singleton whose label is always a
 * dash. It writes a placeholder int, and its creator reads that int back and returns the same
 * object instead of building a new one.
 */
package com.zoho.crm.forecasts.presentation.state

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

public sealed class Gap(
    public open val label: CharSequence
) : Parcelable {

    public class LessThanTarget(override val label: CharSequence) : Gap(label) {
        override fun writeToParcel(out: Parcel, flags: Int) {
            TextUtils.writeToParcel(label, out, flags)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<LessThanTarget> {
            override fun createFromParcel(parcel: Parcel): LessThanTarget {
                return LessThanTarget(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<LessThanTarget?> {
                return arrayOfNulls(size)
            }
        }
    }

    public class MoreThanTarget(override val label: CharSequence) : Gap(label) {
        override fun writeToParcel(out: Parcel, flags: Int) {
            TextUtils.writeToParcel(label, out, flags)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<MoreThanTarget> {
            override fun createFromParcel(parcel: Parcel): MoreThanTarget {
                return MoreThanTarget(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<MoreThanTarget?> {
                return arrayOfNulls(size)
            }
        }
    }

    public object Empty : Gap("-") {

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The value has no meaning, but it must pair with the readInt in createFromParcel so
            // the parcel position stays aligned for what follows.
            out.writeInt(1)
        }

        override fun describeContents(): Int = 0

        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = object : Parcelable.Creator<Empty> {
            override fun createFromParcel(parcel: Parcel): Empty {
                parcel.readInt()
                return Empty
            }

            override fun newArray(size: Int): Array<Empty?> {
                return arrayOfNulls(size)
            }
        }
    }
}
