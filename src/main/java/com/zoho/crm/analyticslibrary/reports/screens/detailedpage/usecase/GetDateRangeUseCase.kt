/*
 * Converts a report period's start value and granularity into a readable "start - end" range and a
 * list of the start and end strings. invoke parses startPeriod with the pattern from
 * getStartDatePattern. It then works out the period's last moment for each granularity and passes
 * both calendars to getFormattedDate for the display text. Week and fiscal branches get their end
 * dates on Dispatchers.Default, through FiscalYearUtil and, for fiscal periods, the company fiscal
 * year from OrgRepository.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase

import com.zoho.crm.analytics.utils.domain.FiscalYearUtil
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.AnalyticsDateFormatter
import com.zoho.crm.analyticslibrary.repository.OrgRepository
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Locale

class GetDateRangeUseCase {
    /**
     * Formats both calendars with the SDK's configured date format and joins them with " - ". When
     * isDateTime is set, the time format is appended after a space. The formats are read from the
     * ZCRMAnalyticsSDK instance on every call, so the SDK must be set up first.
     */
    private fun getFormattedDate(
        startCalendar: Calendar,
        endCalendar: Calendar,
        isDateTime: Boolean
    ): CharSequence {
        var format = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat()
        val time = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getTimeFormat()
        if (isDateTime) {
            format += " $time"
        }
        val dateFormatter = AnalyticsDateFormatter()
        return StringBuilder()
            .append(dateFormatter.formatWithPattern(format, startCalendar.time))
            .append(" - ")
            .append(dateFormatter.formatWithPattern(format, endCalendar.time))
    }

    /**
     * Only MONTH and YEAR have shorter patterns. Every other granularity, including QUARTER, WEEK,
     * DAY and the fiscal ones, expects a full yyyy-MM-dd value. A yyyy-MM input parses to the
     * first day of that month at midnight.
     */
    private fun getStartDatePattern(dateGranularity: CommonUtil.DateGranularity): String {
        return when(dateGranularity) {
            CommonUtil.DateGranularity.MONTH -> "yyyy-MM"
            CommonUtil.DateGranularity.YEAR -> "yyyy"
            else -> "yyyy-MM-dd"
        }
    }

    /**
     * Returns the display text together with [startTime, endTime]. Any granularity with no branch
     * below throws a plain Exception.
     */
    suspend operator fun invoke(
        dateGranularity: CommonUtil.DateGranularity,
        startPeriod: String,
        startPeriodLabel: String,
        isDateTime: Boolean
    ): Pair<CharSequence, ArrayList<String>> {
        val dateFormatter = AnalyticsDateFormatter()
        val format = getStartDatePattern(dateGranularity = dateGranularity)
        val startCalendar = Calendar.getInstance()
        // If startPeriod does not match the chosen pattern, parse gives null and the !! throws.
        startCalendar.time = dateFormatter.parse(format, startPeriod)!!
        val startTime = dateFormatter.format(isDateTime, startCalendar.time)

        return when (dateGranularity) {
            CommonUtil.DateGranularity.MONTH -> {
                // start and end time
                val c = Calendar.getInstance(Locale.getDefault())
                c.time = startCalendar.time // Setting the date to the given date
                // Zeroing the time, adding one period and then subtracting one second lands on
                // 23:59:59 of the period's last day. For a month start, that is the final second
                // of the same month.
                c[Calendar.HOUR_OF_DAY] = 0
                c[Calendar.MINUTE] = 0
                c[Calendar.SECOND] = 0
                c.add(Calendar.MONTH, 1)
                c.add(Calendar.SECOND, -1)
                val endTime = dateFormatter.format(isDateTime, c.time)
                val formattedString = getFormattedDate(startCalendar, c, isDateTime)
                Pair(formattedString, arrayListOf(startTime, endTime))
            }
            CommonUtil.DateGranularity.QUARTER -> {
                val c = Calendar.getInstance(Locale.getDefault())
                c.time = startCalendar.time // Setting the date to the given date
                c[Calendar.HOUR_OF_DAY] = 0
                c[Calendar.MINUTE] = 0
                c[Calendar.SECOND] = 0
                // A calendar quarter is taken as exactly three months from the parsed start.
                c.add(Calendar.MONTH, 3)
                c.add(Calendar.SECOND, -1)
                val endTime = dateFormatter.format(isDateTime, c.time)
                val formattedString = getFormattedDate(startCalendar, c, isDateTime)
                Pair(formattedString, arrayListOf(startTime, endTime))
            }
            CommonUtil.DateGranularity.YEAR -> {
                // start and end time
                val c = Calendar.getInstance(Locale.getDefault())
                c.time = startCalendar.time // Setting the date to the given date
                c[Calendar.HOUR_OF_DAY] = 0
                c[Calendar.MINUTE] = 0
                c[Calendar.SECOND] = 0
                c.add(Calendar.YEAR, 1)
                c.add(Calendar.SECOND, -1)
                val endTime = dateFormatter.format(isDateTime, c.time)
                val formattedString = getFormattedDate(startCalendar, c, isDateTime)
                Pair(formattedString, arrayListOf(startTime, endTime))
            }
            CommonUtil.DateGranularity.WEEK, CommonUtil.DateGranularity.FISCAL_WEEK -> {
                val endDateString = withContext(Dispatchers.Default) {
                    // startPeriod is passed unparsed, and the returned end date is expected in
                    // yyyy-MM-dd form.
                    FiscalYearUtil.getFiscalWeekEndDate(startPeriod)
                }
                val c = Calendar.getInstance()
                c.time = dateFormatter.parse("yyyy-MM-dd", endDateString)!!
                // Adding one day and removing one second moves the week's last date from midnight
                // to 23:59:59.
                c.add(Calendar.DAY_OF_MONTH, 1)
                c.add(Calendar.SECOND, -1)
                val endTime = dateFormatter.format(isDateTime, c.time)
                val formattedString = getFormattedDate(startCalendar, c, isDateTime)
                Pair(formattedString, arrayListOf(startTime, endTime))
            }
            CommonUtil.DateGranularity.DAY -> {
                val c = Calendar.getInstance(Locale.getDefault())
                // DAY parses startPeriod again instead of copying startCalendar. The result is the
                // same instant, so the end becomes 23:59:59 of that same day.
                c.time = dateFormatter.parse(format, startPeriod)!! // Setting the date to the given date
                c.add(Calendar.DAY_OF_MONTH, 1)
                c.add(Calendar.SECOND, -1)
                val endTime = dateFormatter.format(isDateTime, c.time)
                val formattedString = getFormattedDate(startCalendar, c, isDateTime)
                Pair(formattedString, arrayListOf(startTime, endTime))
            }
            CommonUtil.DateGranularity.FISCAL_QUARTER, CommonUtil.DateGranularity.FISCAL_YEAR -> {
                val endDate = if (dateGranularity == CommonUtil.DateGranularity.FISCAL_QUARTER) {
                    withContext(Dispatchers.Default) {
                        val companyFiscalYear = OrgRepository.getFiscalYear(true)
                        // The label must contain text like "FY 2024-Q1"; without a match, the !!
                        // throws.
                        val dateLabel = Regex("FY \\d{4}-Q\\d{1}").find(startPeriodLabel)?.groups?.get(0)?.value!!
                        if (companyFiscalYear is ZCRMCompanyInfo.FiscalYear.Custom) {
                            with(FiscalYearUtil) { companyFiscalYear.getFiscalQuarterEndDate(dateLabel, startPeriod) }
                        } else {
                            val c = Calendar.getInstance(Locale.getDefault())
                            c.time = startCalendar.time // Setting the date to the given date
                            // Here the three months are added before the time is zeroed, unlike
                            // the calendar branches. The formatted string becomes endDate
                            // directly.
                            c.add(Calendar.MONTH, 3)
                            c[Calendar.HOUR_OF_DAY] = 0
                            c[Calendar.MINUTE] = 0
                            c[Calendar.SECOND] = 0
                            c.add(Calendar.SECOND, -1)
                            dateFormatter.format(isDateTime, c.time)
                        }
                    }
                } else {
                    withContext(Dispatchers.Default) {
                        val companyFiscalYear = OrgRepository.getFiscalYear(true)
                        if (companyFiscalYear is ZCRMCompanyInfo.FiscalYear.Custom) {
                            // The first four-digit run in the label is taken as the year. With a
                            // label year of 2024, END_MONTH passes 2022 and any other basis passes
                            // 2023.
                            val dateLabel = Regex("\\d{4}").find(startPeriodLabel)!!.groups[0]!!.value.toInt()
                            with(FiscalYearUtil) { companyFiscalYear.getFiscalYearEndDate((if (companyFiscalYear.basedOn
                                    == ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH) dateLabel - 1 else dateLabel) - 1) }
                        } else {
                            val c = Calendar.getInstance(Locale.getDefault())
                            c.time = startCalendar.time // Setting the date to the given date
                            c.add(Calendar.YEAR, 1)
                            c[Calendar.HOUR_OF_DAY] = 0
                            c[Calendar.MINUTE] = 0
                            c[Calendar.SECOND] = 0
                            c.add(Calendar.SECOND, -1)
                            dateFormatter.format(isDateTime, c.time)
                        }
                    }
                }
                // endDate is parsed again with the granularity's pattern, which is yyyy-MM-dd for
                // fiscal periods. This happens only to build the display text; the returned list
                // keeps the endDate string as produced.
                val c = Calendar.getInstance()
                c.time = dateFormatter.parse(format, endDate)!!
                val formattedString = getFormattedDate(startCalendar, c, isDateTime)
                (Pair<CharSequence, ArrayList<String>>(formattedString, arrayListOf(startTime, endDate)))
            }
            else -> throw Exception()
        }
    }
}
