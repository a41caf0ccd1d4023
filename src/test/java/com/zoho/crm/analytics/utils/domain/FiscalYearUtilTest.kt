package com.zoho.crm.analytics.utils.domain

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analytics.utils.domain.FiscalYearUtil.getFiscalQuarterRange
import com.zoho.crm.analytics.utils.domain.FiscalYearUtil.getFiscalYearRange
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FiscalYearUtilTest {

    // A 3-3-3-4 year from 2024-01-01 (in 4-week periods) whose 53rd week falls in Q4 of 2024, as the org API gives it.
    private val custom = CommonUtil.parseFiscalYear(JSONObject(
        """{"type":"custom","start_month":"January","display_based_on":"start_month","start_date":"2024-01-01",
           "structure":"3-3-3-4","surplus_week":{"year":2024,"quarter":4}}"""
    )) as ZCRMCompanyInfo.FiscalYear.Custom

    @Test
    fun quartersFollowTheStructureAndTheSurplusWeekLengthensItsQuarter() {
        val q1 = custom.getFiscalQuarterRange("FY 2024-Q1")
        assertEquals("2024-01-01" to "2024-03-24", q1.lower to q1.upper)
        val q4 = custom.getFiscalQuarterRange("FY 2024-Q4")
        assertEquals("2024-09-09" to "2025-01-05", q4.lower to q4.upper)
        // the year's range ends where its last quarter does
        assertEquals("2024-01-01" to "2025-01-05", custom.getFiscalYearRange(2024))
    }

    @Test
    fun aYearWithoutItsSurplusWeekIs52Weeks() {
        assertEquals("2025-01-06" to "2026-01-04", custom.getFiscalYearRange(2025))
        val q4 = custom.getFiscalQuarterRange("FY 2025-Q4")
        assertEquals("2025-09-15" to "2026-01-04", q4.lower to q4.upper)
    }

    @Test
    fun aYearBeforeTheStartDateStepsBackOverItsSurplusWeek() {
        // The same calendar with its start date on the year after the surplus week.
        val fromNextYear = CommonUtil.parseFiscalYear(JSONObject(
            """{"type":"custom","start_month":"January","display_based_on":"start_month","start_date":"2025-01-06",
               "structure":"3-3-3-4","surplus_week":{"year":2024,"quarter":4}}"""
        )) as ZCRMCompanyInfo.FiscalYear.Custom
        assertEquals("2024-01-01" to "2025-01-05", fromNextYear.getFiscalYearRange(2024))
    }

    @Test
    fun weekTokensOfACriterionReadAsWeeks() {
        // the criteria builder of this package: the last and previous week tokens name a week, not a month
        val builder = ZCRMCriteriaStringBuilder { it.toString() }
        for (token in listOf("\${LASTWEEK}", "\${PREVIOUSWEEK}")) {
            val criteria = ZCRMQuery.Companion.ZCRMCriteria("Closing_Date", "equals", token)
            assertEquals("Last week", builder.getComparatorLabelWithValue(ApplicationProvider.getApplicationContext(), criteria).second)
        }
    }
}
