/*
 * Builds comma-separated date ranges from a yyyy-MM-dd start date and checks strings for an ISO
 * 8601 date-time shape. Each range method parses the start into a Calendar, moves it forward and
 * formats the end the same way, returning "start,end". If parsing fails, it logs the error and
 * returns an empty string.
 */
package com.zoho.crm.sdk.android.common

import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal object DateTimeUtil{

    fun getFiscalQuarterDateRange(startDate: String): String{
        val sdfInputDate: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        try{
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            calendar.time = sdfInputDate.parse(startDate)
            // Adding three months and then stepping back one day gives an inclusive end, so
            // 2024-01-01 yields 2024-01-01,2024-03-31.
            calendar.add(Calendar.MONTH, 3)
            calendar.add(Calendar.DAY_OF_MONTH,-1)
            return "$startDate,${sdfInputDate.format(calendar.time)}"
        }
        catch (e: Exception){
            ZCRMLogger.logError(e.message)
            return ""
        }
    }

    fun getFiscalYearDateRange(startDate: String): String{
        val sdfInputDate: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        try{
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            calendar.time = sdfInputDate.parse(startDate)
            // Twelve months less one day, so 2024-04-01 yields 2024-04-01,2025-03-31.
            calendar.add(Calendar.MONTH, 12)
            calendar.add(Calendar.DAY_OF_MONTH,-1)
            return "$startDate,${sdfInputDate.format(calendar.time)}"
        }
        catch (e: Exception){
            ZCRMLogger.logError(e.message)
            return ""
        }
    }

    fun getWeekDateRange(startDate: String): String{
        val sdfInputDate: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        try{
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            calendar.time = sdfInputDate.parse(startDate)
            // Six days on gives a seven-day inclusive range, so 2024-01-01 yields
            // 2024-01-01,2024-01-07.
            calendar.add(Calendar.DAY_OF_MONTH,6)
            return "$startDate,${sdfInputDate.format(calendar.time)}"
        }
        catch (e: Exception){
            ZCRMLogger.logError(e.message)
            return ""
        }
    }

    fun isISO8601Time(time: String?): Boolean{
        // The literal text "null" is handled the same as a missing value.
        if(null == time || "null" == time){
            return false
        }
        // The day is checked only by its digits as 00 to 31, not against the month. The string
        // must end in Z, z or a ±hh:mm offset, and fractional seconds do not match.
        return ("^((" + "((1|2)[0-9]{3})" + "-" + "((0[1-9]{1})|10|11|12)" + "-" + "(([0-2]{1}[0-9]{1})|30|31)" + "T" + "(([0-1]{1}[0-9]{1})|(2[0-3]{1}))" + ":" + "([0-5]{1}[0-9]{1})" + ":" + "([0-5]{1}[0-9]{1})" + ")" + "((z|Z)|((\\+|\\-)" + "(([0-1]{1}[0-9]{1})|(2[0-3]{1}))" + ":" + "([0-5]{1}[0-9]{1})" + ")))\$").toRegex().matches(time)
    }
}
