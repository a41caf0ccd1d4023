/*
 * Builds the call answer-rate bar charts. Each working day's hour slots are sorted into three time
 * buckets. In each bucket, the best-time and different-time converted counts become shares of
 * their combined total. invoke walks every peak slot's day-wise info and asks getData for that
 * day's chart and its two converted totals. Those totals then become one bar per day in the
 * all-days chart. getSlotWiseCounts, getSlotWiseEntries and getEntry handle bucketing, percentage
 * entries and tooltips, and getChartData pairs the two entry lists into bar data sets coloured
 * with the first two palette colours.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.AxisInfo
import com.zoho.crm.besttimeanalytics.data.chartdata.BarChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.FilterData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.div
import com.zoho.crm.besttimeanalytics.util.getChartColorPalette
import com.zoho.crm.besttimeanalytics.util.percentage
import com.zoho.crm.besttimeanalytics.util.third
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlin.math.round

internal class GetCallAnswerRateUseCase(val stringProvider: StringProvider) {

	operator fun invoke(
		peakSlots: List<ZCRMBTAInteractionSlots>,
		businessTimings: ZCRMCompanyInfo.BusinessTimings,
	): Pair<BarChartData, FilterData> {

		val chartColors = getChartColorPalette().take(2)
		val bestTimeString = stringProvider.getString(R.string.best_time)
		val differentTimeString = stringProvider.getString(R.string.different_time)
		val dayStrings = stringProvider.getWeekFrom(businessTimings.weekStartsOn)
		val allDayString = stringProvider.getString(R.string.all_days)

		// The filter list puts the all-days label first, then the week ordered from weekStartsOn;
		// that label is also the default filter and the key that stores allData.
		val days: ArrayList<String> = arrayListOf(stringProvider.getString(R.string.all_days))
		days.addAll(dayStrings)

		// Computed once so every day's chart shares the same three hour buckets and category
		// labels.
		val xRange = getXRange(stringProvider, businessTimings)

		val dayWiseChartData = HashMap<String, BarChartData>()
		val chartEntriesForBestTime = ArrayList<DataEntry2>()
		val chartEntriesForDifferentTime = ArrayList<DataEntry2>()
		// Non-working days are skipped, so they get neither a dayWiseChartData entry nor a bar; a
		// day appearing in several slot lists adds bars each time, but its later chart replaces
		// the earlier one in the map.
		peakSlots.forEach { chartEntries: ZCRMBTAInteractionSlots ->
			chartEntries.dayWiseSlots?.forEach { dayWiseInfo: ZCRMBTAInteractionSlots.DayWiseInfo ->
				val day = stringProvider.getDayWiseString(dayWiseInfo.day)
				if (businessTimings.workingDays.contains(stringProvider.getStringAsDay(day))) {
					val values = getData(dayWiseInfo, xRange)
					dayWiseChartData[day] = values.first
					// Each day's bars are shares of all converted calls that day: with 3 best-time
					// and 1 different-time converted, getEntry gets 3 of 4 and 1 of 4.
					val totalCount = values.second + values.third
					chartEntriesForBestTime.add(getEntry(bestTimeString, day, values.second, totalCount))
					chartEntriesForDifferentTime.add(getEntry(differentTimeString, day, values.third, totalCount))
				}
			}
		}

		val allData = getChartData(
			bestTimeEntries = chartEntriesForBestTime,
			differentTimeEntries = chartEntriesForDifferentTime,
			colors = chartColors,
			xCategory = dayStrings
		)

		dayWiseChartData[allDayString] = allData
		val filterData = FilterData(
			filters = days,
			default = allDayString,
			data = dayWiseChartData
		)

		return Pair(allData, filterData)
	}

	/**
	 * Returns the day's three-bucket chart plus its total best-time and different-time converted
	 * counts; stats of any other category are ignored in both.
	 */
	private fun getData(
		dayWiseInfo: ZCRMBTAInteractionSlots.DayWiseInfo,
		xRange: XRange,
	): Triple<BarChartData, Int, Int> {

		val chartColors = getChartColorPalette().take(2)
		val bestTimeString = stringProvider.getString(R.string.best_time)
		val differentTimeString = stringProvider.getString(R.string.different_time)

		var bestTimeConvertedTotalCount = 0
		var beforeConvertedTotalCount = 0

		var bestTimeTotalCount1: Int = 0
		var bestTimeTotalCount2: Int = 0
		var bestTimeTotalCount3: Int = 0

		var differentTimeTotalCount1: Int = 0
		var differentTimeTotalCount2: Int = 0
		var differentTimeTotalCount3: Int = 0

		dayWiseInfo.slots.forEach { hourWiseInfo: ZCRMBTAInteractionSlots.HourWiseInfo ->
			hourWiseInfo.conversionStats.forEach { conversionStats: ZCRMBTAInteractionSlots.ConversionStats ->

				val slotCounts = getSlotWiseCounts(hourWiseInfo, xRange, conversionStats)

				if (conversionStats.category == ZCRMBTAInteractionSlots.Category.BEST_TIME) {
					bestTimeConvertedTotalCount += conversionStats.converted

					bestTimeTotalCount1 += slotCounts.first
					bestTimeTotalCount2 += slotCounts.second
					bestTimeTotalCount3 += slotCounts.third
				} else if (conversionStats.category == ZCRMBTAInteractionSlots.Category.DIFFERENT_TIME) {
					beforeConvertedTotalCount += conversionStats.converted

					differentTimeTotalCount1 += slotCounts.first
					differentTimeTotalCount2 += slotCounts.second
					differentTimeTotalCount3 += slotCounts.third
				}
			}
		}

		// Each bucket's denominator combines both categories, so that bucket's two bars are shares
		// of the same total.
		val totalCount1 = bestTimeTotalCount1 + differentTimeTotalCount1
		val totalCount2 = bestTimeTotalCount2 + differentTimeTotalCount2
		val totalCount3 = bestTimeTotalCount3 + differentTimeTotalCount3

		val bestTimeEntires = getSlotWiseEntries(
			bestTimeString,
			xRange,
			bestTimeTotalCount1,
			bestTimeTotalCount2,
			bestTimeTotalCount3,
			totalCount1,
			totalCount2,
			totalCount3
		)

		val differentTimeEntries = getSlotWiseEntries(
			differentTimeString,
			xRange,
			differentTimeTotalCount1,
			differentTimeTotalCount2,
			differentTimeTotalCount3,
			totalCount1,
			totalCount2,
			totalCount3
		)

		val chartData = getChartData(bestTimeEntires, differentTimeEntries, chartColors, xRange.category)
		return Triple(chartData, bestTimeConvertedTotalCount, beforeConvertedTotalCount)
	}

	private fun getChartData(
		bestTimeEntries: List<DataEntry2>,
		differentTimeEntries: List<DataEntry2>,
		colors: List<Int>,
		xCategory: List<String>,
	): BarChartData {
		val bestTimeString = stringProvider.getString(R.string.best_time)
		val differentTimeString = stringProvider.getString(R.string.different_time)

		val dataSet1 = DataSet2(bestTimeEntries, bestTimeString, PlotChartView.PlotType.BAR).apply {
			addColor(colors.first())
			setDrawValues(false)
		}

		val dataSet2 = DataSet2(differentTimeEntries, differentTimeString, PlotChartView.PlotType.BAR).apply {
			addColor(colors.second())
			setDrawValues(false)
		}

		val chartData = ChartData(dataSet1, dataSet2)
		return BarChartData(chartData = chartData).apply {
			xAxis = AxisInfo("", xCategory)
			yAxis = AxisInfo(stringProvider.getString(R.string.percentage), emptyList())
		}
	}

	/**
	 * Ranges are half-open [first, second) and tested in order, so the first match wins; an hour
	 * in no range, including one left at (-1, -1), adds nothing. With range1 (9, 12), hour 11
	 * gives (converted, 0, 0) and hour 12 falls to range2.
	 */
	private fun getSlotWiseCounts(
		hourWiseInfo: ZCRMBTAInteractionSlots.HourWiseInfo,
		xRange: XRange,
		conversionStats: ZCRMBTAInteractionSlots.ConversionStats,
	): Triple<Int, Int, Int> {

		var totalCount1 = 0
		var totalCount2 = 0
		var totalCount3 = 0

		val hour = hourWiseInfo.hour
		val range1: Pair<Int, Int> = xRange.range1
		val range2: Pair<Int, Int> = xRange.range2
		val range3: Pair<Int, Int> = xRange.range3
		if (hour < range1.second && hour >= range1.first) {
			totalCount1 = conversionStats.converted
		} else if (hour < range2.second && hour >= range2.first) {
			totalCount2 = conversionStats.converted
		} else if (hour < range3.second && hour >= range3.first) {
			totalCount3 = conversionStats.converted
		}
		return Triple(totalCount1, totalCount2, totalCount3)
	}

	private fun getSlotWiseEntries(
		label: String,
		xRange: XRange,

		totalCount1: Int,
		totalCount2: Int,
		totalCount3: Int,

		slotWiseTotalCount1: Int,
		slotWiseTotalCount2: Int,
		slotWiseTotalCount3: Int,
	): List<DataEntry2> {
		val dataEntries: ArrayList<DataEntry2> = ArrayList()
		// Takes the first three category labels, pairing each with its bucket's count and total in
		// order.
		val slot1 = xRange.category.first()
		val slot2 = xRange.category.second()
		val slot3 = xRange.category.third()

		val slot1Entry = getEntry(label, slot1, totalCount1, slotWiseTotalCount1)
		val slot2Entry = getEntry(label, slot2, totalCount2, slotWiseTotalCount2)
		val slot3Entry = getEntry(label, slot3, totalCount3, slotWiseTotalCount3)

		dataEntries.add(slot1Entry)
		dataEntries.add(slot2Entry)
		dataEntries.add(slot3Entry)

		return dataEntries
	}

	private fun getEntry(
		label: String,
		title: String,
		convertedCount: Int,
		totalCount: Int,
	): DataEntry2 {
		// Converted over total goes through the div and percentage helpers and is then rounded,
		// e.g. 3 of 4 is a 0.75 ratio before percentage; the tooltip shows the same rounded value
		// with a percent sign.
		val value = round((convertedCount.toDouble() div totalCount.toDouble()).percentage())
		return DataEntry2(title, value).apply {
			toolTipData = ToolTipData(title, AnnotatedValue(label, "${value}%"))
		}
	}
}
