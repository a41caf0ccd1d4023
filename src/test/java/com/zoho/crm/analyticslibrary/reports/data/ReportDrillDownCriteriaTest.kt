package com.zoho.crm.analyticslibrary.reports.data

import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The drill-down page gets its report, criteria and sub-report through a Parcel: every field comes back in place. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReportDrillDownCriteriaTest {
    @Before
    fun sdkHoldsTheAppContext() {
        // as at the start, where the CRM SDK is made before any report opens; criteria values are read back with its class loader
        ZCRMSDKClient.getInstance(ApplicationProvider.getApplicationContext())
    }

    private fun roundTrip(criteria: ReportDrillDownCriteria): ReportDrillDownCriteria {
        val parcel = Parcel.obtain()
        criteria.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return ReportDrillDownCriteria(parcel).also { parcel.recycle() }
    }

    @Test
    fun criteriaAndSubReportIndexSurviveTheParcel() {
        val filter = ZCRMQuery.Companion.ZCRMCriteria("Stage", "equal", "Won")
        val back = roundTrip(ReportDrillDownCriteria(42L, "Deals by stage", filter, "Stage is Won", null, "Sum of Amount", 2))

        assertEquals(42L, back.reportId)
        assertEquals("Deals by stage", back.reportName)
        assertEquals(filter.toString(), back.filtersCriteria.toString())
        assertEquals("Stage is Won", back.filterCriteriaLabel.toString())
        assertNull(back.dateFilterCriteria)
        assertEquals("Sum of Amount", back.selectedAggregateLabel)
        assertEquals(2, back.subReportIndex)
        assertNull(back.formulae)
    }

    @Test
    fun absentSubReportIndexStaysAbsent() {
        val back = roundTrip(ReportDrillDownCriteria(7L, "R", null, "", null, "Count"))
        assertNull(back.subReportIndex)
        assertNull(back.filtersCriteria)
        assertEquals("Count", back.selectedAggregateLabel)
    }

    @Test
    fun nestedCriteriaKeepTheirNumbersInThePattern() {
        // Stage is Won and (Amount > 5 or Amount < 9): the pattern came as "( 1 and ( 3 or 3 ) )"
        val filter = ZCRMQuery.Companion.ZCRMCriteria("Stage", "equal", "Won")
        val amount = ZCRMQuery.Companion.ZCRMCriteria("Amount", "greater_than", "5")
        amount.or(ZCRMQuery.Companion.ZCRMCriteria("Amount", "less_than", "9"))
        filter.and(amount)
        val back = roundTrip(ReportDrillDownCriteria(42L, "Deals by stage", filter, "Stage is Won", null, "Sum of Amount", 2))
        assertEquals("(  1  and (  2  or  3  ) )", back.filtersCriteria!!.pattern)
    }
}
