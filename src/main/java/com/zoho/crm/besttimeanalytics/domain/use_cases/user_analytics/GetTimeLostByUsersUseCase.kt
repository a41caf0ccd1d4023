/*
 * Builds the time-lost KPI and a per-day bar chart from peak-slot data for calls. For each working
 * day in each CALLS summary, unconverted calls are counted from the conversion stats. The
 * DIFFERENT_TIME share of those calls is tracked separately. Running totals pass through
 * callTimeLost and are shown in hours, minutes or seconds, along with the different-time
 * percentage. The KPI card and the bar chart are returned together as one MultiChartData.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2 as DataEntry
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.AxisInfo
import com.zoho.crm.besttimeanalytics.data.chartdata.BarChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.MultiChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.TimeLostKpiData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.callTimeLost
import com.zoho.crm.besttimeanalytics.util.div
import com.zoho.crm.besttimeanalytics.util.getChartColorPalette
import com.zoho.crm.besttimeanalytics.util.percentage
import com.zoho.crm.besttimeanalytics.util.toIntString
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.CommunicationMedium
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Duration
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots.Category
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo.BusinessTimings
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Every label, including day names and duration text, comes from the injected string provider.
 */
class GetTimeLostByUsersUseCase(
  val stringProvider: StringProvider
) {

  operator fun invoke(
    duration: Duration,
    peakSlots: List<ZCRMBTAInteractionSlots>,
    businessTimings:  BusinessTimings
  ): MultiChartData {
    val yAxisLabel = stringProvider.getString(R.string.time_spent)
    // The x axis lists the week's days starting from the company's configured first day.
    val xAxis = AxisInfo("", stringProvider.getWeekFrom(businessTimings.weekStartsOn))
    val entries = mutableListOf<DataEntry>()
    var totalSeconds = 0
    var correctTimeSeconds = 0

    // Only CALLS summaries count. Each one adds one bar per working day it contains.
    peakSlots.forEach { slot ->
      if(slot.communicationMedium == CommunicationMedium.CALLS) {
        slot.dayWiseSlots?.forEach { daySlot ->
          val dayStr = stringProvider.getDayWiseString(daySlot.day)
          // The localized day string is turned back into a day value, so it can be checked against
          // the business working days. Non-working days get no bar and add nothing to the totals.
          val day = stringProvider.getStringAsDay(dayStr)
          if(businessTimings.workingDays.contains(day)) {
            var differentTime = 0
            daySlot.slots.forEach { slots ->
              slots.conversionStats.forEach {
                // Despite the Seconds names, both accumulators hold counts of unconverted calls
                // (count minus converted). These counts go through callTimeLost before they are
                // read as seconds.
                val unConvertedCallCount = it.count - it.converted
                totalSeconds += unConvertedCallCount
                if(it.category == Category.DIFFERENT_TIME) {
                  differentTime += unConvertedCallCount
                  correctTimeSeconds += unConvertedCallCount
                }
              }
            }
            // A day with exactly one different-time call is plotted as 1.0 directly. Any other
            // count goes through callTimeLost and then is divided by 60 for the minutes axis.
            val time = if(differentTime == 1) 1.0 else (differentTime.callTimeLost() div 60.0)
            val entry = DataEntry2(dayStr, time)
            entry.data = ToolTipData(dayStr, AnnotatedValue(yAxisLabel, time.toIntString()))
            entries.add(entry)
          }
        }
      }
    }

    // The overall total uses every unconverted call on working days, whatever its category.
    val total = totalSeconds.callTimeLost()
    val totalMinutes = (total div 60.0)
    val totalHours = (totalMinutes div 60.0)
    // The largest unit strictly above 1 wins and is rounded up. For example, 7200 seconds gives 2
    // hours and 90 seconds gives 2 minutes. Exactly 3600 seconds is not over 1 hour, so it reads
    // 60 minutes.
    val totalTime = if(totalHours > 1.0) {
      Pair(ceil(totalHours), stringProvider.getString(R.string.hours))
    } else if(totalMinutes > 1.0) {
      Pair(ceil(totalMinutes), stringProvider.getString(R.string.minutes))
    } else {
      Pair(total, stringProvider.getString(R.string.seconds))
    }

    // The different-time total is reduced to a unit by the same rule. Its unit can differ from the
    // overall total's unit.
    val correctTime = correctTimeSeconds.callTimeLost()
    val correctTimeMinutes = (correctTime div 60.0)
    val correctTimeHours = (correctTimeMinutes div 60.0)
    val correctTimeSpend = if(correctTimeHours > 1.0) {
      Pair(ceil(correctTimeHours), stringProvider.getString(R.string.hours))
    } else if(correctTimeMinutes > 1.0) {
      Pair(ceil(correctTimeMinutes), stringProvider.getString(R.string.minutes))
    } else {
      Pair(correctTime, stringProvider.getString(R.string.seconds))
    }

    // Both times in seconds, so the ratio does not depend on the display unit
    val percentage = (correctTime div total).percentage()
    // The title is left empty. The second description floors the percentage to a whole number.
    val timeLostData = TimeLostKpiData(
      title = "",
      subTitle1 = "${totalTime.first.toInt()} ${totalTime.second}",
      description1 = stringProvider.getString(R.string.kpi_description_1, stringProvider.getDurationString(duration)),
      subTitle2 = "${correctTimeSpend.first.toInt()} ${correctTimeSpend.second}",
      description2 = stringProvider.getString(R.string.kpi_description_2, floor(percentage).toInt().toString())
    )

    val barDataSet = DataSet2(entries, yAxisLabel, PlotType.BAR)
    // The bar colour is picked at random from the palette, so it can change on each call.
    barDataSet.addColor(getChartColorPalette().random())
    val chartData = ChartData(*arrayOf(barDataSet))
    chartData.setDrawValues(false)
    val barChartData = BarChartData(chartData)
    barChartData.xAxis = xAxis
    // The y axis is labeled in minutes with no tick labels, which matches the per-day values that
    // were divided by 60 above.
    barChartData.yAxis = AxisInfo(stringProvider.getString(R.string.minutes_spent), listOf())

    return MultiChartData(listOf(timeLostData, barChartData))
  }
}
