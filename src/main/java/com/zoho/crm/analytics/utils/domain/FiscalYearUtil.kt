/*
 * Turns a company's fiscal-year settings into yyyy-MM-dd strings: year ranges, year and quarter
 * end dates, week end dates and the current fiscal-year label. Gregorian years run from the first
 * of the start month for one calendar year. Custom years are week-based, 364 days long, or 371
 * when the surplus week falls in them. Each custom calculation first calls
 * getCustomFiscalYearStartDate to move the configured start date to the requested year, then adds
 * weeks or days, and containsSurplusWeek decides where the extra week goes. Every path parses and
 * formats through the shared apiDateFormatter.
 */
package com.zoho.crm.analytics.utils.domain

import android.util.Range
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FiscalYearUtil {
    /**
     * Single pattern used for both parsing and formatting, so every input and output string in
     * this object is yyyy-MM-dd.
     */
    private val apiDateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    fun ZCRMCompanyInfo.FiscalYear.Custom.getFiscalYearRange(year: Int): Pair<String, String> {
        // The configured startDate is only a template; it is shifted to the requested year, and a
        // parse failure throws before any arithmetic.
        val customFiscalYearStartDate = startDate.let(apiDateFormatter::parse)!!
            .let { getCustomFiscalYearStartDate(year, it, surplusWeek?.year) }
        // Adding 363 days lands on the last day of a 364-day year, for example 2024-01-01 to
        // 2024-12-29; a surplus year adds one more week, giving 370.
        val daysToAdd = if (containsSurplusWeek(year)) {
            7 + 363
        } else {
            363
        }

        val calendar = Calendar.getInstance().apply { time = customFiscalYearStartDate }
        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd)
        return apiDateFormatter.format(customFiscalYearStartDate) to apiDateFormatter.format(calendar.time)
    }

    fun ZCRMCompanyInfo.FiscalYear.Gregorian.getFiscalYearRange(year: Int): Pair<String, String> {
        // END_MONTH names a year by the year it ends in, so the range starts in the previous
        // calendar year.
        val newYear = if (basedOn == ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH) year - 1 else year

        val fiscalYearStartDate = Calendar.getInstance()
        var month = startMonth.ordinal + 1
        // Builds a zero-padded first-of-month string, for example month 4 of 2024 gives
        // 2024-04-01, and parses it into the start date.
        val daysToSubtract = buildString { append(newYear).append('-').append(if (month < 10) "0$month" else "$month").append("-01") }.let(apiDateFormatter::parse)!!
        fiscalYearStartDate.time = daysToSubtract

        val fiscalYearEndDate = fiscalYearStartDate.let { dateTime ->
            // Last day of the fiscal year: one year after the start, minus one day
            dateTime.add(Calendar.YEAR, 1)
            month = Calendar.DAY_OF_YEAR
            dateTime.add(month, -1)
            dateTime.time
        }
        // For a 2024-04-01 start, the pair is 2024-04-01 to 2025-03-31.
        return Pair(apiDateFormatter.format(daysToSubtract), apiDateFormatter.format(fiscalYearEndDate))
    }

    fun ZCRMCompanyInfo.FiscalYear.Custom.getFiscalYearEndDate(year: Int): String {
        // Uses the same 363 or 370 day offset as getFiscalYearRange, so this end date matches the
        // second value of that pair.
        val daysToAdd = if (containsSurplusWeek(year)) {
            7 + 363
        } else {
            363
        }

        return startDate.let(apiDateFormatter::parse)!!
            .let { getCustomFiscalYearStartDate(year, it, surplusWeek?.year) }
            .let { Calendar.getInstance().apply { time = it } }
            .let { calendar ->
                val days = Calendar.DAY_OF_YEAR
                calendar.add(days, daysToAdd)
                calendar.time
            }
            .let(apiDateFormatter::format)
    }

    @Throws(ParseException::class)
    fun ZCRMCompanyInfo.FiscalYear.Custom.getFiscalQuarterRange(quarterLabel: String): Range<String> {
        // The second space-separated token must begin with a numeric year before a hyphen;
        // otherwise an exception is thrown.
        val fiscalYr = quarterLabel.split(" ").getOrNull(1)
            ?.split("-") ?: throw Exception("TODO")
        var year = fiscalYr.firstOrNull()?.toIntOrNull() ?: throw Exception("TODO")
        // Shifts the year back by one so it matches the start-year convention that
        // getCustomFiscalYearStartDate and the surplus-week check use.
        if (basedOn == ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH) year--
        val weeks = structure.split("-")
            .let { if (it.size == 4) it.map { weeks -> weeks.toInt() * 4 } else listOf(13, 13, 13, 13) }
        // The quarter number is the last character of the label
        val quarter = quarterLabel.last().digitToIntOrNull()
        // Each quarter's length is four weeks per structure unit, for example "3-3-3-4" gives 12,
        // 12, 12 and 16 weeks. Any structure without four parts falls back to 13 weeks per
        // quarter.
        val calendar: Calendar = startDate.let(apiDateFormatter::parse)!!
            .let { getCustomFiscalYearStartDate(year, it, surplusWeek?.year) }
            .let { Calendar.getInstance().apply { time = it } }
        for (index in 1..4) {
            val numberOfWeeks = weeks[index - 1].let {
                val surplusWeek = this.surplusWeek
                if (surplusWeek != null) {
                    // The surplus week lengthens only the quarter it names, and only in the fiscal
                    // year it belongs to.
                    val surplusWeekYear = if (basedOn == ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH) {
                        surplusWeek.year - 1
                    } else {
                        surplusWeek.year
                    }

                    if (surplusWeekYear == year && surplusWeek.quarter == index) {
                        it + 1
                    } else {
                        it
                    }
                } else {
                    it
                }
            }

            // Quarters before the requested one just advance the calendar, so the calendar reaches
            // the requested quarter at its first day.
            if (quarter == null || index != quarter) {
                calendar.let { it.add(Calendar.WEEK_OF_YEAR, numberOfWeeks) }
                continue
            }

            val quarterStartDate = calendar.time.let(apiDateFormatter::format)
            calendar.let {
                it.add(Calendar.WEEK_OF_YEAR, numberOfWeeks)
                // The end is inclusive: a 13-week quarter starting 2024-01-01 ends 2024-03-31, not
                // 2024-04-01.
                it.add(Calendar.DAY_OF_YEAR, -1)
            }
            val quarterEndDate = calendar.time.let(apiDateFormatter::format)
            return Range(quarterStartDate, quarterEndDate)
        }
        // Reached when the label's last character is not a digit from 1 to 4.
        throw Exception("Invalid Arguments")
    }

    fun ZCRMCompanyInfo.FiscalYear.Custom.getFiscalQuarterEndDate(quarterStartDateLabel: String, quarterStartDate: String): String {
        val fiscalYr = quarterStartDateLabel.split(" ").getOrNull(1)?.split("-") ?: throw Exception("TODO")
        var year = fiscalYr.firstOrNull()?.toIntOrNull() ?: throw Exception("TODO")
        // Parses the label and builds the quarter lengths as getFiscalQuarterRange does, so both
        // methods agree on quarter boundaries.
        if (basedOn == ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH) year--
        val weeks = structure.split("-").let { if (it.size == 4) it.map { weeks -> weeks.toInt() * 4 } else listOf(13, 13, 13, 13) }
        val calendar: Calendar = startDate.let(FiscalYearUtil.apiDateFormatter::parse)!!
            .let { getCustomFiscalYearStartDate(year, it, surplusWeek?.year) }
            .let { Calendar.getInstance().apply { time = it } }
        // The quarter number is the last character of the label
        val quarter = quarterStartDateLabel.last().digitToIntOrNull()

        (1..4).forEach { index ->
            val numberOfWeeks = weeks.elementAt(index - 1).let {
                val surplusWeek = this.surplusWeek
                if (surplusWeek != null) {
                    val surplusWeekYear = if (basedOn == ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH) {
                        surplusWeek.year - 1
                    } else {
                        surplusWeek.year
                    }

                    if (surplusWeekYear == year && surplusWeek.quarter == index) {
                        it + 1
                    } else {
                        it
                    }
                } else {
                    it
                }
            }
            // Unlike getFiscalQuarterRange, every quarter advances first, and the target quarter
            // then steps back one day to its inclusive end.
            calendar.let { it.add(Calendar.WEEK_OF_YEAR, numberOfWeeks) }
            if (quarter != null && index == quarter) {
                calendar.let { it.add(Calendar.DAY_OF_YEAR, -1) }
                return calendar.time.let(apiDateFormatter::format)
            }
        }
        throw Exception("Invalid Arguments")
    }

    fun getFiscalWeekEndDate(weekStartDate: String): String {
        val endDate = weekStartDate.let(apiDateFormatter::parse)!!
        // Adds six days for the last day of a seven-day week, for example 2024-03-04 gives
        // 2024-03-10.
        return endDate.let { Calendar.getInstance().apply { time = it } }.let { calendar ->
            calendar.add(Calendar.DAY_OF_YEAR, 6)
            calendar.time
        }.let(apiDateFormatter::format)
    }

    fun ZCRMCompanyInfo.FiscalYear.getCurrentFiscalYear(today: Date): String {
        val fiscalYearFormatter = SimpleDateFormat("yyyy", Locale.ENGLISH)

        val calendar = Calendar.getInstance().apply { time = today }

        if (startMonth == CommonUtil.Months.JANUARY) {
            return fiscalYearFormatter.format(calendar.time)
        }

        // Assumes the Months order matches the zero-based Calendar.MONTH values, since the two
        // indices are compared directly.
        val fiscalYearStartMonthIndex = CommonUtil.Months.values().indexOf(startMonth)
        val currentMonthIndex = calendar.get(Calendar.MONTH)

        when (basedOn) {
            ZCRMCompanyInfo.FiscalYear.BasedOn.START_MONTH -> {
                // Before the start month, today still belongs to the fiscal year that began last
                // calendar year.
                if (currentMonthIndex < fiscalYearStartMonthIndex) {
                    calendar.add(Calendar.YEAR, -1)
                }
            }

            ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH -> {
                // From the start month on, today belongs to the fiscal year that ends next
                // calendar year. Other basedOn values keep the calendar year.
                if (currentMonthIndex >= fiscalYearStartMonthIndex) {
                    calendar.add(Calendar.YEAR, 1)
                }
            }

            else -> {}
        }

        return fiscalYearFormatter.format(calendar.time)
    }

    private fun ZCRMCompanyInfo.FiscalYear.Custom.containsSurplusWeek(year: Int): Boolean {
        // With no surplus week the left side is null and never equals year, so the result is
        // false.
        return surplusWeek?.year?.let { surplusWeekYear ->
            if (basedOn == ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH) {
                surplusWeekYear - 1
            } else {
                surplusWeekYear
            }
        } == year
    }

    /**
     * Moves startDate from its own calendar year to the target year in 364-day steps, adding 7 for
     * each year holding the surplus week. For example, 2022-01-03 moved to 2024 with no surplus
     * week adds 728 days and gives 2024-01-01.
     */
    private fun ZCRMCompanyInfo.FiscalYear.Custom.getCustomFiscalYearStartDate(year: Int, startDate: Date, surplusWeekYear: Int?): Date {
        return Calendar.getInstance().apply { time = startDate }
            .let { calendar ->
                calendar.let { it.get(Calendar.YEAR) }
                    .let { currentYear ->
                        if (currentYear == year) {
                            startDate
                        } else if (currentYear < year) {
                            var numberOfDaysToAdd = 0

                            // Counts the years from startDate's year up to, but not including, the
                            // target year, so only the years being crossed are counted.
                            for (currYear in currentYear..<year) {
                                val containsSurplusWeek = containsSurplusWeek(currYear)

                                val daysInYear = if (containsSurplusWeek) 364 + 7 else 364
                                numberOfDaysToAdd += daysInYear
                            }

                            calendar.add(Calendar.DAY_OF_YEAR, numberOfDaysToAdd)
                            calendar.time
                        } else {
                            // Moving backward, each year in [year, startDate's year) steps 364 days,
                            // or 371 when it holds the surplus week.
                            val days = (currentYear - year) * 364 + (year..<currentYear).count { containsSurplusWeek(it) } * 7

                            calendar.add(Calendar.DAY_OF_YEAR, -days)
                            calendar.time
                        }
                    }
            }
    }
}
