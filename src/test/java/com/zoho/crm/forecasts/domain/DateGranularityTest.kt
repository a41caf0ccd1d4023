/*
 * Tests of DateGranularity. Each variant maps to the matching CommonUtil granularity, and a Day
 * with a range labels itself in the host's date format. A Day also reads back equal from an
 * android Parcel, with or without its dates.
 */
package com.zoho.crm.forecasts.domain

import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.forecasts.ForecastTestSetup
import com.zoho.crm.sdk.android.common.CommonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

/** The granularities a forecast chart is filtered by, and the day range it carries. */
@RunWith(RobolectricTestRunner::class)
class DateGranularityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Parses test dates in the default time zone; the ENGLISH locale keeps parsing independent of
     * the device's locale.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    @Test
    fun weekIsTheFiscalWeekOfTheReports() {
        assertSame(CommonUtil.DateGranularity.FISCAL_WEEK, DateGranularity.Week.granularity)
        assertSame(CommonUtil.DateGranularity.MONTH, DateGranularity.Month.granularity)
        assertSame(CommonUtil.DateGranularity.DAY, DateGranularity.Day(false).granularity)
    }

    @Test
    fun dayRangeIsLabelledInTheHostsDateFormat() {
        // The label uses the host's date format, so the library must be started first; the setup's
        // dd/MM/yyyy pattern turns 2024-01-05 into 05/01/2024.
        ForecastTestSetup.init(context)
        val range = DateGranularity.Day(true, day.parse("2024-01-05"), day.parse("2024-01-25"))
        assertEquals("05/01/2024 - 25/01/2024", range.getLabel(context))
    }

    @Test
    fun dayKeepsItsRangeThroughAParcel() {
        val parcel = Parcel.obtain()
        DateGranularity.Day(true, day.parse("2024-02-01"), day.parse("2024-02-29")).writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts at the first written byte.
        parcel.setDataPosition(0)
        val read = DateGranularity.Day.CREATOR.createFromParcel(parcel)
        assertEquals(DateGranularity.Day(true, day.parse("2024-02-01"), day.parse("2024-02-29")), read)

        val open = Parcel.obtain()
        DateGranularity.Day(false).writeToParcel(open, 0)
        open.setDataPosition(0)
        // A Day made with only the flag reads back with a null start date.
        assertNull(DateGranularity.Day.CREATOR.createFromParcel(open).startDate)
    }
}
