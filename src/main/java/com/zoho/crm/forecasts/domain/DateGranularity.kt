/*
 * Models the forecast time-bucket choices as a sealed hierarchy, each variant tied to one
 * CommonUtil.DateGranularity value from the SDK. Week and Month are singletons; Day is a data
 * class that can carry a start and end date. Every variant implements Filterable, giving a UI
 * label and its own Parcelable CREATOR. Week and Month write one placeholder int, and their
 * creators read it back and return the same object, so unparcelling keeps object identity.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.sdk.android.common.CommonUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

sealed class DateGranularity(internal val granularity: CommonUtil.DateGranularity) : Filterable {

    object Week : DateGranularity(granularity = CommonUtil.DateGranularity.FISCAL_WEEK) {
        override fun getLabel(context: Context): String {
            return context.getString(R.string.forecast_weekly)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Week> {
            override fun createFromParcel(parcel: Parcel): Week {
                // Reads the int that writeToParcel wrote so the parcel position stays in step; the
                // value itself is ignored.
                parcel.readInt()
                return Week
            }

            override fun newArray(size: Int): Array<Week?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Month : DateGranularity(granularity = CommonUtil.DateGranularity.MONTH) {
        override fun getLabel(context: Context): String {
            return context.getString(R.string.forecast_monthly)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Month> {
            override fun createFromParcel(parcel: Parcel): Month {
                // Consumes the placeholder int just as Week does, then returns the single Month
                // instance.
                parcel.readInt()
                return Month
            }

            override fun newArray(size: Int): Array<Month?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Day(
        val isDateRangeSupported: Boolean,
        val startDate: Date? = null,
        val endDate: Date? = null
    ) : DateGranularity(granularity = CommonUtil.DateGranularity.DAY) {
        /**
         * With the range flag set, both dates must be non-null or the !! throws; for example, a 1
         * to 7 range renders as the two dates joined by " - " in the configured pattern.
         */
        override fun getLabel(context: Context): String {
            return if (isDateRangeSupported) {
                val sdf: DateFormat = SimpleDateFormat(configs.getDateFormat(), Locale.ENGLISH)
                "${sdf.format(startDate!!)} - ${sdf.format(endDate!!)}"
            } else {
                context.getString(R.string.forecast_daily)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The Boolean is stored as 1 or 0 and is read back as readInt() != 0.
            parcel.writeInt(if (isDateRangeSupported) 1 else 0)
            parcel.writeSerializable(startDate)
            parcel.writeSerializable(endDate)

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Day> {
                override fun createFromParcel(parcel: Parcel): Day {
                    // Reads must follow the write order exactly (flag, then start date, then end
                    // date), or fields are swapped or the cast fails.
                    return Day(
                        parcel.readInt() != 0,
                        startDate = (parcel.readSerializable() as Date?),
                        endDate = (parcel.readSerializable() as Date?)
                    )
                }

                override fun newArray(size: Int): Array<Day?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
