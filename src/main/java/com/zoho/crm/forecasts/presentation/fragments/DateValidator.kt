/*
 * Limits a Material date picker to the days that fall between startDate and endDate, as isBetween
 * defines that. It also writes both bounds to a Parcel and reads them back, so the constraint can
 * be rebuilt from a Parcel.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints
import com.zoho.crm.forecasts.domain.utils.isBetween
import java.util.Date

class DateValidator(val startDate:Date, val endDate: Date) :
    CalendarConstraints.DateValidator, Parcelable {
    override fun isValid(timeInMillis: Long): Boolean {
        // The picker passes each candidate day as epoch milliseconds, and that day can be selected
        // only when the instant lies in the range.
        return Date(timeInMillis).isBetween(startDate,endDate)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The bounds are written start first and end second, and CREATOR reads them in that same
        // order, so a change to one side must be made on the other as well.
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DateValidator> {
            override fun createFromParcel(parcel: Parcel): DateValidator {
                return DateValidator(parcel.readSerializable() as Date, parcel.readSerializable() as Date)
            }

            override fun newArray(size: Int): Array<DateValidator?> {
                return arrayOfNulls(size)
            }
        }
    }
}
