/*
 * Turns per-day, per-hour interaction slot counts into heat-map chart data: a grid of hourly time
 * ranges against the days from getWeekFrom(MONDAY). The business timings set the hour span and
 * getTimeRanges labels it. invoke sums the counts per (hour, day), gets a threshold from
 * getMedian, tags every cell through getHeatmapCategory, and wraps the entries and a value
 * formatter in a HeatMapData. The sums, threshold and span are built anew on each call and are
 * shared only by that call's cell loop.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet2 as ChartDataSet
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.formatter.BaseValueFormatter
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.HeatMapData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.getHour
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.commons.toIntString
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import chart.view.PlotChartView
import java.util.ArrayList
import java.util.HashMap

class GetCxInteractionHeatMapUseCase(val stringProvider: StringProvider) {

    /**
     * Picks the [start, end) hour span for the chart. Both round-the-clock types get the whole
     * day, and Default gets its one slot's hours. Custom gets the earliest start and latest end
     * over all slots, so slots 10–14 and 8–12 give (8, 14). An empty Custom list, or any other
     * type, falls back to (9, 17).
     */
    private fun getStartAndEndHrs(businessTimings : ZCRMCompanyInfo.BusinessTimings): Pair<Int, Int> {
        val businessHrsStartAndEndTime = when(businessTimings.type){
            is ZCRMCompanyInfo.BusinessTimings.Type.TwentyFourBySeven -> {
                Pair(0,24)
            }
            is ZCRMCompanyInfo.BusinessTimings.Type.TwentyFourByFive -> {
                Pair(0,24)
            }
            is ZCRMCompanyInfo.BusinessTimings.Type.Default -> {
                val timeSlot = businessTimings.type as ZCRMCompanyInfo.BusinessTimings.Type.Default
                Pair(getHour(timeSlot.startTime), getHour(timeSlot.endTime))
            }
            is ZCRMCompanyInfo.BusinessTimings.Type.Custom -> {
                val customTimeSlots = businessTimings.type as ZCRMCompanyInfo.BusinessTimings.Type.Custom
                val minStartTime =
                    customTimeSlots.timings.map { getHour(it.startTime) }.minOrNull() ?: 9
                val maxEndTime = customTimeSlots.timings.map { getHour(it.endTime) }.maxOrNull()
                    ?: 17
                Pair(minStartTime, maxEndTime)
            }
            else -> {
                Pair(9, 17)
            }
        }

        return businessHrsStartAndEndTime
    }

    /**
     * Maps each hour in [startTime, endTime) to a "from - to" label, so (9, 17) gives the eight
     * keys 9..16, with 16 labelled from 16 to 17. An end not above the start gives an empty map.
     */
    private fun getTimeRanges(startTime : Int, endTime : Int, timeFormat : String): Map<Int, String> {
        val timeRanges = HashMap<Int, String>()
        for (i in startTime until endTime) {
            timeRanges[i] = "${formatNumberAsTime(i, timeFormat)} - ${formatNumberAsTime(i + 1, timeFormat)}"
        }
        return timeRanges.toMutableMap()
    }

    operator fun invoke(
        peakSlots: List<ZCRMBTAInteractionSlots>,
        businessTimings: ZCRMCompanyInfo.BusinessTimings
    ): HeatMapData {
        val title = stringProvider.getString(R.string.cx_interaction_heat_map_title)
        val workingDays= stringProvider.getWeekFrom(CommonUtil.Days.MONDAY)
        val actualOperationalDays = ArrayList<String>()
        val timeFormat = stringProvider.getTimeFormat()
        val startAndEndTime = getStartAndEndHrs(businessTimings)
        val timeRanges = getTimeRanges(startAndEndTime.first, startAndEndTime.second, timeFormat )

        // Keys are (slot hour, day string). The cell loop looks them up by the names from
        // workingDays, so getDayWiseString must yield the same strings for a key to match.
        val conversionPairs = HashMap<Pair<Int, String>, Double>()
        var sum = 0
        peakSlots.forEach {
            it.dayWiseSlots?.forEach {
                actualOperationalDays.add(stringProvider.getDayWiseString(it.day))
                it.slots.forEach { slot ->
                    slot.conversionStats.forEach {
                        sum+=it.count
                    }
                    val pairing = Pair(slot.hour, stringProvider.getDayWiseString(it.day))
                    val groupedValue = conversionPairs[pairing]
                    if (groupedValue == null) {
                        conversionPairs[pairing] = sum.toDouble()
                    } else {
                        conversionPairs[pairing] = groupedValue + sum.toDouble()
                    }
                    // Resetting here makes sum hold only this slot's conversion counts. Each
                    // (hour, day) key therefore gets its own total, added onto any earlier slot
                    // with the same key.
                    sum = 0
                }
            }
            sum = 0
        }

        // A copy is passed because getMedian sorts its argument in place. It returns a quarter of
        // the spread between the largest and smallest sums, or 0.0 with no slots, so it is never
        // negative.
        val allValues = conversionPairs.values.toMutableList()
        val median = getMedian(allValues)
        var entries = ArrayList<DataEntry2>()


        timeRanges.entries.forEach { (key, value) ->
            for (day in workingDays) {
                val weekStringAsDay = stringProvider.getStringAsDay(day)
                // A cell with no slot data counts as 0.0, which always lands in the lowest band.
                val valueForTimeSlot = conversionPairs[Pair(key, day)] ?: 0.0
                val heatmapTag = getHeatmapCategory(stringProvider, valueForTimeSlot, median)
               val entry = DataEntry2(
                   value,
                   day
               )
                entry.objectData.add(heatmapTag)
                // The count is shown only if the day is a business working day and also appeared
                // in the slot data. Otherwise an empty string is stored, so the formatter prints a
                // blank label while the cell keeps its colour tag.
                if (businessTimings.workingDays.contains(weekStringAsDay) && actualOperationalDays.contains(day)) {
                    entry.objectData.add(valueForTimeSlot)
                } else {
                    entry.objectData.add("")
                }
                entries.add(entry)
            }
        }
        val dataSet = ChartDataSet(entries, title, PlotChartView.PlotType.HEAT_MAP)
        dataSet.textSize
        dataSet.valueFormatter = object : BaseValueFormatter() {
            override fun getFormattedValue(e: DataEntry2?, value: Any?): String {
                // Cells built above always carry exactly two objects, the tag and then the label
                // value.
                if (e == null || e.objectData == null || e.objectData.size != 2) {
                    return super.getFormattedValue(e, value)
                }
                return when (val second = e.objectData.second()) {
                    is String -> second
                    is Double -> second.toIntString()
                    is Int -> second.toString()
                    else -> "-"
                }
            }
        }
        val heatMapChartData = ChartData(dataSet)
        val heatMapData = HeatMapData(heatMapChartData)
        heatMapData.description = stringProvider.getString(R.string.cx_interaction_heat_map_description)
        heatMapData.shouldShowBorder = false
        heatMapData.shouldShowSeparators = false
        heatMapData.barSize = .99f
        heatMapData.xCategory = timeRanges.values.toList()
        heatMapData.yCategory = workingDays.toList()
        heatMapData.colorAxisType = HeatMapData.ColorAxis.CX_INTERACTION
        return heatMapData

    }
}
