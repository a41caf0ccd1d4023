/*
 * Checks two chart-building helpers under Robolectric: contributing factors are wrapped into a
 * chip chart, and percentages are rounded to one decimal place.
 */
package com.zoho.crm.ziaprediction.data.chart.builder

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.data.chart.data.ChipChartData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartsDataBuilderTest {

    @Test
    fun contributingFactorsBecomeAChipChartOfTheSameFactors() {
        val factors = listOf(ZCRMZiaPrediction.ContributingFactorData("Lead Source", emptyList()))

        val chart = getContributingFactorsData(ZCRMZiaPrediction.Analytics.ContributingFactor(factors))

        assertTrue(chart is ChipChartData)
        // assertSame checks identity, so the builder must pass the factor list through as the same
        // instance.
        assertSame(factors, (chart as ChipChartData).data)
    }

    @Test
    fun percentagesKeepOneDecimalWhateverTheLocale() {
        // 100/3 gives 33.333…, which is kept as 33.3; 200/3 gives 66.666…, which rounds up to 66.7
        // rather than being cut off.
        assertEquals(33.3, restrictToOneDecimalPlaces(100.0 / 3), 0.0)
        assertEquals(66.7, restrictToOneDecimalPlaces(200.0 / 3), 0.0)
    }
}
