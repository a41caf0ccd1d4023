/*
 * Builds a two-series bar chart of unconverted call attempts per working day, split into best-time
 * and different-time series. invoke walks every peak slot's day-wise slots and, for days found in
 * the business working days, sums count minus converted per category, adding one entry per series
 * for each such day. The grand total across those days decides the empty-data exception and the
 * daily average shown in the description.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.AxisInfo
import com.zoho.crm.besttimeanalytics.data.chartdata.BarChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getChartColorPalette
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

import chart.view.PlotChartView.PlotType

class GetCallsNotAnsweredUseCase(val stringProvider: StringProvider) {

    /**
     * Each entry carries a tooltip that names the day and the series id, with the value as text.
     */
    private fun getEntry(day: String, value: Int, tooltipId: String): DataEntry2 {
        return DataEntry2(day, value).apply {
            toolTipData = ToolTipData(day, AnnotatedValue(tooltipId, value.toString()))
        }
    }

    operator fun invoke(
        peakSlots: List<ZCRMBTAInteractionSlots>,
        businessTimings: ZCRMCompanyInfo.BusinessTimings
    ): BarChartData {
        val bestTimeID = stringProvider.getString(R.string.best_time)
        val differentTimeID = stringProvider.getString(R.string.different_time)
        var total = 0
        val xAxisData = stringProvider.getWeekFrom(businessTimings.weekStartsOn)
        val noCallWiseDataBest = mutableListOf<DataEntry2>()
        val noCallWiseDataDiff = mutableListOf<DataEntry2>()

        peakSlots.forEach { slot ->
            slot.dayWiseSlots?.forEach { dayWiseSlots ->
                val day = stringProvider.getDayWiseString(dayWiseSlots.day)
                // The localized day label is mapped back with getStringAsDay so it can be matched
                // against workingDays; days outside it add nothing to the entries or the total.
                val dayOfWeek = stringProvider.getStringAsDay(day)

                if (businessTimings.workingDays.contains(dayOfWeek)) {
                    var daySumBest = 0
                    var daySumDiff = 0

                    dayWiseSlots.slots.forEach { daySlot ->
                        daySlot.conversionStats.forEach { conversionCount ->
                            val noCallAttempt = conversionCount.count - conversionCount.converted
                            // The total also includes stats whose category is neither BEST_TIME
                            // nor DIFFERENT_TIME, though such stats go into neither bar; for
                            // example, count 5 with converted 2 adds 3.
                            total += noCallAttempt
                            if (conversionCount.category == ZCRMBTAInteractionSlots.Category.BEST_TIME) daySumBest += noCallAttempt
                            if (conversionCount.category == ZCRMBTAInteractionSlots.Category.DIFFERENT_TIME) daySumDiff += noCallAttempt
                        }
                    }

                    // A day that appears in several peak slots gets one entry per occurrence in
                    // each series.
                    noCallWiseDataBest.add(getEntry(day, daySumBest, bestTimeID))
                    noCallWiseDataDiff.add(getEntry(day, daySumDiff, differentTimeID))
                }
            }
        }

        val colors = getChartColorPalette().toList().take(2)

        val barDataSetBest = DataSet2(noCallWiseDataBest, bestTimeID, PlotType.BAR).apply {
            addColor(colors.first().toInt())
            setDrawValues(false)
        }

        val barDataSetDiff = DataSet2(noCallWiseDataDiff, differentTimeID, PlotType.BAR).apply {
            addColor(colors.second().toInt())
            setDrawValues(false)
        }
        // This is thrown only after both datasets are built; a week whose stats are all converted
        // also counts as empty.
        if (total == 0) throw ZCRMException("NO_CONTENT", "Data is empty.")
        // Totals below 7 are raised to 7, so the weekly average shown is at least 1
        val average = if (total < 7) 7 else total

        return BarChartData(
            ChartData(
                barDataSetBest,
                barDataSetDiff
            )
        ).apply {
            // Integer division: a total of 20 gives 20 / 7 = 2, and a total of 3 is raised to 7,
            // giving 1.
            description = AnnotatedValue("", stringProvider.getString(R.string.on_average_calls, (average / 7).toString()))
            xAxis = AxisInfo("", xAxisData)
            yAxis = AxisInfo(stringProvider.getString(R.string.call_count), listOf())
        }
    }
}
