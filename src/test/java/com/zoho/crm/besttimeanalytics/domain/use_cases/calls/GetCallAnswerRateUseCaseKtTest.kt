/*
 * Pins how getRanges splits an hour span into three chart categories formatted with a time
 * pattern, and how getHour reads a time string.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GetCallAnswerRateUseCaseKtTest {

    @Test
    fun businessHoursSplitIntoThreeRangesEndingAtTheLastHour() {
        val ranges = getRanges(9, 17, "HH:mm")

        // 9 to 17 is 8 hours: the first two ranges take 3 hours each, and the third ends at the
        // last hour with 2.
        assertEquals(Pair(9, 12), ranges.range1)
        assertEquals(Pair(12, 15), ranges.range2)
        assertEquals(Pair(15, 17), ranges.range3)
        assertEquals(listOf("09:00 - 12:00", "12:00 - 15:00", "15:00 - 17:00"), ranges.category)
        assertEquals("12:00 - 15:00", ranges.hourVsCategory[12])
    }

    @Test
    fun aWholeDayEndsAtTwentyFour() {
        val ranges = getRanges(0, 24, "HH:mm")

        // 0 to 24 gives ranges of 9, 9 and 6 hours, and the last label reads 24:00 rather than
        // wrapping to 00:00.
        assertEquals(Pair(0, 9), ranges.range1)
        assertEquals(Pair(9, 18), ranges.range2)
        assertEquals(Pair(18, 24), ranges.range3)
        assertEquals("18:00 - 24:00", ranges.category.last())
    }

    @Test
    fun businessHoursEndingAtMidnightGiveNoRangeInsteadOfThrowing() {
        // business hours 09:00 to 00:00 read as 9 to 0
        val ranges = getRanges(9, 0, "HH:mm")

        // An end before the start gives an empty category list rather than an exception.
        assertEquals(emptyList<String>(), ranges.category)
    }

    @Test
    fun onlyTheHourOfATimeCounts() {
        assertEquals(9, getHour("09:30"))
    }
}
