/*
 * Turns a failed-activities summary into two charts returned together. The first is a donut that
 * splits failed-call records into both-times, best-time and different-time slices. The second is a
 * heat map of how many records had one to five or more failed calls, for contacts and for leads. A
 * first pass over activitySummary builds the slice entries, tooltips and legend counts; the slices
 * are then put in fixed order and given palette colours that the legend reuses by position. A
 * second pass over entitySummary fills two group-to-count maps, whose values and medians feed the
 * heat map rows, and the donut always comes first in the returned list.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import androidx.compose.ui.graphics.Color
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.plot.formatter.BaseValueFormatter
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.BTAChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.DonutChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.HeatMapData
import com.zoho.crm.besttimeanalytics.data.chartdata.LegendData
import com.zoho.crm.besttimeanalytics.data.chartdata.MultiChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipDataSet
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.getHeatmapCategory
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.getMedian
import com.zoho.crm.besttimeanalytics.util.chartColorPalette
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.besttimeanalytics.util.isDataSufficient
import com.zoho.crm.besttimeanalytics.util.third
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.commons.toIntString
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary.Category

/**
 * Keeps no state besides the string provider, so each invoke builds its charts from nothing.
 */
class GetFailedCallsUseCase(val stringProvider: StringProvider) {

    /**
     * The module names only label heat-map rows: the contact name labels the row read from the
     * "Contacts" entity summary and the lead name the row read from "Leads".
     */
    operator fun invoke(leadModuleName: String, contactModuleName: String, failedActivitiesSummary: ZCRMBTAFailedActivitiesSummary): MultiChartData {
        var totalFailedCallsCount = 0
        val timeBasedDataSet = arrayListOf<DataEntry2>()
        var bothTimeCount = 0
        var bestTimeCount = 0
        var differentTimeCount = 0

        val bothTimeLabel = stringProvider.getString(R.string.both_time_call_failed_records)
        val bestTimeLabel = stringProvider.getString(R.string.best_time_call_failed_records)
        val differentTimeLabel = stringProvider.getString(R.string.different_time_call_failed_records)

        val x_category_donut = arrayListOf(bothTimeLabel, bestTimeLabel, differentTimeLabel)

        // Counts are summed, so with several summaries the legend totals every summary, while every
        // occurrence still adds its own slice entry.
        failedActivitiesSummary.activitySummary?.forEach { activitySummary ->

            var totalTimes = 0
            // totalTimes sums every non-FAILED entry of this summary only, so each tooltip
            // percentage is a share within its own summary; for example, both 2, best 3 and
            // different 5 give the both slice 2 of 10.
            activitySummary.activityData?.forEach { activityData ->
                if (activityData.category != Category.FAILED) {
                    totalTimes += activityData.count
                }
            }

            // This loop runs after totalTimes is complete, because every tooltip percentage needs
            // the full per-summary total.
            activitySummary.activityData?.forEach { activityData ->
                when (activityData.category) {
                    // FAILED entries make no slice; they only feed the total shown under the
                    // donut.
                    Category.FAILED -> {
                        totalFailedCallsCount += activityData.count
                    }

                    Category.BOTH_TIMES -> {
                        bothTimeCount += activityData.count
                        // The tooltip shows the count and its percentage of totalTimes; the
                        // best-time and different-time branches build the same shape with their
                        // own titles.
                        timeBasedDataSet.add(DataEntry2(bothTimeLabel, activityData.count.toDouble()).apply {
                            this.data = ToolTipData(
                                    stringProvider.getString(R.string.both),
                                    null,
                                    listOf(
                                            ToolTipDataSet("", annotatedValue = AnnotatedValue(label = stringProvider.getString(R.string.count_of_records), value = activityData.count.toString())),
                                            ToolTipDataSet("", annotatedValue = AnnotatedValue(label = stringProvider.getString(R.string.percentage), value = getPercentageLabel(activityData.count, totalTimes)))
                                    )
                            )
                        })
                    }

                    Category.BEST_TIMES -> {
                        bestTimeCount += activityData.count
                        timeBasedDataSet.add(DataEntry2(bestTimeLabel, activityData.count.toDouble()).apply {
                            this.data = ToolTipData(
                                    stringProvider.getString(R.string.best_time),
                                    null,
                                    listOf(
                                            ToolTipDataSet("", annotatedValue = AnnotatedValue(label = stringProvider.getString(R.string.count_of_records), value = activityData.count.toString())),
                                            ToolTipDataSet("", annotatedValue = AnnotatedValue(label = stringProvider.getString(R.string.percentage), value = getPercentageLabel(activityData.count, totalTimes)))
                                    )
                            )
                        })
                    }

                    Category.DIFFERENT_TIMES -> {
                        differentTimeCount += activityData.count
                        timeBasedDataSet.add(DataEntry2(differentTimeLabel, activityData.count.toDouble()).apply {
                            this.data = ToolTipData(
                                    stringProvider.getString(R.string.different_time),
                                    null,
                                    listOf(
                                            ToolTipDataSet("", annotatedValue = AnnotatedValue(label = stringProvider.getString(R.string.count_of_records), value = activityData.count.toString())),
                                            ToolTipDataSet("", annotatedValue = AnnotatedValue(label = stringProvider.getString(R.string.percentage), value = getPercentageLabel(activityData.count, totalTimes)))
                                    )
                            )
                        })
                    }

                    else -> {}
                }
            }
        }

        // Legend percentages divide by this sum over all summaries, unlike the per-summary tooltip
        // percentages, and FAILED counts are not part of it.
        val totalCount = bothTimeCount + bestTimeCount + differentTimeCount

        // Slices keep a fixed order; missing categories are filled in with zero
        val sortedActivityData =
            timeBasedDataSet.sortedBy { x_category_donut.indexOf(it.label) }.toMutableList().also { list ->
                val labels = list.map { it.label }.toList()
                // These inserts give the order both, best, different when each label appears at
                // most once; for example, [different] becomes [both, different] and then [both,
                // best, different].
                if (bothTimeLabel !in labels) list.add(0, DataEntry2(bothTimeLabel, 0.0))
                if (bestTimeLabel !in labels) list.add(1, DataEntry2(bestTimeLabel, 0.0))
                if (differentTimeLabel !in labels) list.add(DataEntry2(differentTimeLabel, 0.0))
            }

        val timeBasedDataset =
            DataSet2(sortedActivityData, "", PlotChartView.PlotType.PIE).also {
                // Values are not drawn on the slices; the custom legend carries the counts and
                // percentages.
                it.setDrawValues(false)
                // The legend takes the first, second and third colours of this same list, matching
                // by position the both, best, different slice order set above.
                it.colors = chartColorPalette.toMutableList()
            }

        val donutChartData =
            DonutChartData(ChartData(timeBasedDataset)).apply {
                // The text under the donut shows the FAILED total, not totalCount.
                bottomDescription = AnnotatedValue(stringProvider.getString(R.string.total_failed_calls), totalFailedCallsCount.toString())
                // Legend values are the summed counts, so with several summaries one legend row
                // can be larger than any single slice of that category.
                customLegend = arrayListOf(
                        LegendData(
                            label = bothTimeLabel,
                            value = bothTimeCount.toString(),
                            color = Color(timeBasedDataset.colors.first()),
                            percentage = getPercentageLabel(bothTimeCount, totalCount),
                            isDataSufficient = isDataSufficient(bothTimeCount)
                        ),
                        LegendData(
                            label = bestTimeLabel,
                            value = bestTimeCount.toString(),
                            color = Color(timeBasedDataset.colors.second()),
                            percentage = getPercentageLabel(bestTimeCount, totalCount),
                            isDataSufficient = isDataSufficient(bestTimeCount)
                        ),
                        LegendData(
                            label = differentTimeLabel,
                            value = differentTimeCount.toString(),
                            color = Color(timeBasedDataset.colors.third()),
                            percentage = getPercentageLabel(differentTimeCount, totalCount),
                            isDataSufficient = isDataSufficient(differentTimeCount)
                        )
                )
            }

        // Rows in the order they are filled below; the row index, not the label, decides which
        // data each row gets.
        val categories = arrayListOf(
            contactModuleName,
            leadModuleName,
                stringProvider.getString(R.string.total_records),
                stringProvider.getString(R.string.calls_failed_count_per_record)
        )
        // The bucket labels double as lookup keys into the group maps, so a group only shows up
        // when it equals one of these strings.
        val yCategories = arrayListOf("1", "2", "3", "4", "5", ">5")

        val leadsDataMap = HashMap<Any, Double>()
        val contactDataMap = HashMap<Any, Double>()

        // Only modules whose API name is "Contacts" or "Leads" are read; a repeated group
        // overwrites the earlier count instead of adding to it, across all entity entries.
        failedActivitiesSummary.entitySummary?.forEach {
            when (it.module.apiName) {
                "Contacts" -> {
                    it.entityData?.forEach { entityData ->
                        entityData.activityData?.forEach { activitiesData ->
                            contactDataMap[activitiesData.group] = activitiesData.count.toDouble()
                        }
                    }
                }

                "Leads" -> {
                    it.entityData?.forEach { entityData ->
                        entityData.activityData?.forEach { activitiesData ->
                            leadsDataMap[activitiesData.group] = activitiesData.count.toDouble()
                        }
                    }
                }

                else -> {}
            }
        }

        val xAxisTotalValueList = leadsDataMap.values.toMutableList()
        val yAxisTotalValueList = contactDataMap.values.toMutableList()

        // xAxisMedian comes from the lead counts and yAxisMedian from the contact counts, so each
        // row is rated against its own module's median.
        val xAxisMedian = getMedian(xAxisTotalValueList)
        val yAxisMedian = getMedian(yAxisTotalValueList)

        // The list is reversed in place before both the entry loop and the heat map's category
        // list use it, so columns run >5, 5, 4, 3, 2, 1.
        yCategories.reverse()

        val mapEntryList = arrayListOf<DataEntry2>()

        // Rows: contacts, leads, total records and the failed-count label row
        categories.forEachIndexed { index, xCategory ->
            yCategories.forEach { yCategory ->
                val heatMapData = DataEntry2(yCategory, xCategory)
                // Each entry gets a description first and a display value second; the value
                // formatter relies on exactly these two items. Four rows by six buckets give 24
                // entries, row by row.
                when (index) {
                    0 -> {
                        // A bucket missing from the map becomes 0 and is still rated against the
                        // median.
                        val value = contactDataMap[yCategory] ?: 0.0
                        val description = getHeatmapCategory(stringProvider, value, yAxisMedian)
                        heatMapData.apply {
                            objectData.add(description)
                            objectData.add(value)
                        }
                    }

                    1 -> {
                        val value = leadsDataMap[yCategory] ?: 0.0
                        val description = getHeatmapCategory(stringProvider, value, xAxisMedian)
                        heatMapData.apply {
                            objectData.add(description)
                            objectData.add(value)
                        }
                    }

                    // Adds the lead and contact counts for the bucket, for example 3 and 4 give 7;
                    // the sum is stored as Int so the formatter prints it through toString.
                    2 -> {
                        val contactValue = leadsDataMap[yCategory] ?: 0.0
                        val leadValue = contactDataMap[yCategory] ?: 0.0
                        val totalValue = contactValue + leadValue

                        heatMapData.apply {
                            // The description for this row and the label row is fixed to the
                            // lowest text, whatever the value.
                            objectData.add(stringProvider.getString(R.string.lowest))
                            objectData.add(totalValue.toInt())
                        }
                    }

                    3 -> {
                        heatMapData.apply {
                            objectData.add(stringProvider.getString(R.string.lowest))
                            // The value is the bucket label itself, so this row prints >5, 5, 4,
                            // 3, 2, 1 as text.
                            objectData.add(yCategory)
                        }
                    }
                }
                // Every bucket of every row is added, even when its value is 0.
                mapEntryList.add(heatMapData)
            }
        }

        val heatMapDataSet = DataSet2(mapEntryList, "", PlotChartView.PlotType.HEAT_MAP)
        // Prints the second objectData item: strings as they are, doubles through toIntString,
        // ints through toString and anything else as "-". Entries without exactly two items fall
        // back to the default formatting.
        heatMapDataSet.setValueFormatter(object : BaseValueFormatter() {
            override fun getFormattedValue(entry: DataEntry2?, value: Any?): String {
                return entry?.let {
                    if (it.objectData != null && it.objectData!!.size == 2) {
                        when (val descriptionData = it.objectData!!.second()) {
                            is String -> descriptionData
                            is Double -> descriptionData.toIntString()
                            is Int -> descriptionData.toString()
                            else -> "-"
                        }
                    } else {
                        super.getFormattedValue(entry, value)
                    }
                } ?: super.getFormattedValue(entry, value)
            }
        })

        // The heat map's xCategory gets the buckets and its yCategory the rows, matching
        // DataEntry2 above, where the bucket is the first argument.
        val heatMapData = HeatMapData(ChartData(heatMapDataSet)).apply {
            shouldShowXCategories = false
            // The bucket labels are already printed by the last row, and cells holding 0 are not
            // given a colour.
            shouldShowColorFor0 = false
            xCategory = yCategories
            yCategory = categories
            colorAxisType = HeatMapData.ColorAxis.FAILED_ACTIVITIES
        }

        return MultiChartData(listOf<BTAChartData>(donutChartData, heatMapData))
    }
}
