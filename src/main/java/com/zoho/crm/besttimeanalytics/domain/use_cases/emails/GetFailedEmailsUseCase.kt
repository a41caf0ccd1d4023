/*
 * Turns a failed-activities summary into two charts for failed emails: a donut of failed-record
 * counts split by send timing (both, best, different), and a heat map of records per failed-email
 * count for contacts, leads and their sum. One pass over the activity summaries fills the donut
 * entries, their tooltips and the running totals for the legend. A second pass over the entity
 * summaries builds per-module count maps, which feed both the medians and the heat map cells. Both
 * charts are returned together in one MultiChartData, donut first.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2 as DataEntry
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.plot.formatter.BaseValueFormatter
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.DonutChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.HeatMapData
import com.zoho.crm.besttimeanalytics.data.chartdata.LegendData
import com.zoho.crm.besttimeanalytics.data.chartdata.MultiChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipDataSet
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.getHeatmapCategory
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.getMedian
import com.zoho.crm.besttimeanalytics.util.getChartColorPalette
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.besttimeanalytics.util.isDataSufficient
import com.zoho.crm.besttimeanalytics.util.third
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.commons.toIntString
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary
import androidx.compose.ui.graphics.Color

/**
 * Builds chart models from SDK summaries; its only dependency is the string provider used for
 * every visible label.
 */
class GetFailedEmailsUseCase(
    val stringProvider: StringProvider
) {
    /**
     * Returns the donut and heat map for one failed-activities summary; the module names only
     * label heat map rows, and the entity data is matched on the fixed API names "Leads" and
     * "Contacts".
     */
    operator fun invoke(
        leadModuleName: String,
        contactModuleName: String,
        failedActivitiesSummary: ZCRMBTAFailedActivitiesSummary,
    ): MultiChartData {
        // Sum of FAILED counts across all summaries; it only feeds the bottom description and is
        // kept out of every percentage base.
        var failed = 0
        var bothTimes = 0
        var bestTimes = 0
        var differentTimes = 0
        val entries = mutableListOf<DataEntry2>()
        // The three labels name the donut entries and legend rows, and are also the keys used for
        // sorting and for the zero-fill checks below.
        val label1 =
            stringProvider.getString(R.string.both_time_email_failed_records)
        val label2 =
            stringProvider.getString(R.string.best_time_email_failed_records)
        val label3 =
            stringProvider.getString(R.string.different_time_email_failed_records)

        // Fixed slice order (both, best, different) that donut entries are sorted into, so slice
        // positions match the legend colours taken by position.
        val orderList = mutableListOf(
            label1,
            label2,
            label3
        )

        // Counts are added across summaries, so the legend values total every summary, while
        // each summary still adds its own donut entry.
        failedActivitiesSummary.activitySummary?.forEach { summary ->
            var totalCount = summary.activityData?.sumOf {
                // The per-summary base leaves out FAILED, so tooltip percentages compare one
                // timing category with the other timing categories of the same summary; e.g.
                // BEST_TIMES 3, DIFFERENT_TIMES 1, BOTH_TIMES 0, FAILED 2 gives totalCount 4, and
                // the best-time tooltip shows getPercentageLabel(3, 4).
                if (it.category != ZCRMBTAFailedActivitiesSummary.Category.FAILED) it.count else 0
            } ?: 0
            summary.activityData?.forEach { data ->
                when (data.category) {
                    // Each timing branch adds to its running total and appends one entry whose
                    // tooltip shows the raw count and its share of this summary's totalCount.
                    ZCRMBTAFailedActivitiesSummary.Category.BEST_TIMES -> {
                        bestTimes += data.count
                        entries.add(
                            DataEntry2(
                                label2,
                                data.count.toDouble()
                            ).apply {
                                this.data = ToolTipData(
                                    stringProvider.getString(R.string.best_time),
                                    null,
                                    listOf(
                                        ToolTipDataSet(
                                            "",
                                            AnnotatedValue(
                                                stringProvider.getString(R.string.count_of_records),
                                                "${data.count}"
                                            )
                                        ),
                                        ToolTipDataSet(
                                            "",
                                            AnnotatedValue(
                                                stringProvider.getString(R.string.percentage),
                                                getPercentageLabel(data.count, totalCount)
                                            )
                                        )
                                    )
                                )
                            }
                        )
                    }
                    ZCRMBTAFailedActivitiesSummary.Category.DIFFERENT_TIMES -> {
                        differentTimes += data.count
                        entries.add(
                            DataEntry2(
                                label3,
                                data.count.toDouble()
                            ).apply {
                                this.data = ToolTipData(
                                    stringProvider.getString(R.string.different_time),
                                    null,
                                    listOf(
                                        ToolTipDataSet(
                                            "",
                                            AnnotatedValue(
                                                stringProvider.getString(R.string.count_of_records),
                                                "${data.count}"
                                            )
                                        ),
                                        ToolTipDataSet(
                                            "",
                                            AnnotatedValue(
                                                stringProvider.getString(R.string.percentage),
                                                getPercentageLabel(data.count, totalCount)
                                            )
                                        )
                                    )
                                )
                            }
                        )
                    }
                    ZCRMBTAFailedActivitiesSummary.Category.BOTH_TIMES -> {
                        bothTimes += data.count
                        entries.add(
                            DataEntry2(
                                label1,
                                data.count.toDouble()
                            ).apply {
                                this.data = ToolTipData(
                                    stringProvider.getString(R.string.both),
                                    null,
                                    listOf(
                                        ToolTipDataSet(
                                            "",
                                            AnnotatedValue(
                                                stringProvider.getString(R.string.count_of_records),
                                                "${data.count}"
                                            )
                                        ),
                                        ToolTipDataSet(
                                            "",
                                            AnnotatedValue(
                                                stringProvider.getString(R.string.percentage),
                                                getPercentageLabel(data.count, totalCount)
                                            )
                                        )
                                    )
                                )
                            }
                        )
                    }
                    // FAILED adds to the total only and creates no donut entry, so it never
                    // becomes a slice.
                    ZCRMBTAFailedActivitiesSummary.Category.FAILED -> {
                        failed += data.count
                    }
                    else -> {}
                }
            }
        }

        // The legend base also leaves out FAILED, but unlike totalCount it spans all summaries.
        val totalActivityCount = bothTimes + bestTimes + differentTimes
        // Stable sort by position in orderList, so entries with the same label keep the order they
        // were added in.
        val donutChartEntries = entries.sortedBy { orderList.indexOf(it.name)}.toMutableList()
        val entryNames = donutChartEntries.map { it.name }.toList()
        // Zero-value entries fill in any missing label so each of the three has a slice position.
        // Inserting at 0 and then 1 works because label1 is already at index 0 when label2 is
        // inserted, and label3 is appended last.
        if(!entryNames.contains(label1)) {
            donutChartEntries.add(0, DataEntry2(label1, 0.0))
        }
        if(!entryNames.contains(label2)) {
            donutChartEntries.add(1, DataEntry2(label2, 0.0))
        }
        if(!entryNames.contains(label3)) {
            donutChartEntries.add( DataEntry2(label3, 0.0))
        }
        // Plotted as PIE type with value labels turned off, since counts and percentages are shown
        // in the legend and tooltips.
        val donutDataSet =
            DataSet2(
                donutChartEntries,
                "",
                PlotChartView.PlotType.PIE
            ).apply {
                setDrawValues(false)
                colors = getChartColorPalette().toList()
            }
        val donutData =
            DonutChartData(
                ChartData(
                    *arrayOf(donutDataSet)
                )
            ).apply {
                bottomDescription = AnnotatedValue(
                    stringProvider.getString(R.string.total_failed_emails),
                    "${failed}"
                )
                // Legend rows use the same label order as the sorted entries and take the
                // palette's first, second and third colours to match. Their percentages use
                // totalActivityCount; e.g. bothTimes 2, bestTimes 5, differentTimes 3 gives a base
                // of 10 and getPercentageLabel(5, 10) for the best-time row.
                customLegend = arrayListOf(
                    LegendData(
                        label1,
                        "${bothTimes}",
                        Color(donutDataSet.colors.first()),
                        isDataSufficient(bothTimes),
                        getPercentageLabel(bothTimes, totalActivityCount)
                    ),
                    LegendData(
                        label2,
                        "${bestTimes}",
                        Color(donutDataSet.colors.second()),
                        isDataSufficient(bestTimes),
                        getPercentageLabel(bestTimes, totalActivityCount)
                    ),
                    LegendData(
                        label3,
                        "${differentTimes}",
                        Color(donutDataSet.colors.third()),
                        isDataSufficient(differentTimes),
                        getPercentageLabel(differentTimes, totalActivityCount)
                    )
                )
            }
        //Get median for coloring cells
        val parentEntities = mutableMapOf<String, Double>()
        // Keyed by the activity group string, which the heat map later looks up with its column
        // labels "1" to ">5"; Leads fill parentEntities and Contacts fill childEntities.
        val childEntities = mutableMapOf<String, Double>()

        // Summaries from any other module are ignored by this when.
        failedActivitiesSummary.entitySummary?.forEach { entitySummary ->
            when(entitySummary.module.apiName){
                "Leads" -> {
                    entitySummary.entityData?.forEach {
                        it.activityData?.forEach { activity ->
                            parentEntities[activity.group] = activity.count.toDouble()
                        }
                    }
                }
                "Contacts" -> {
                    entitySummary.entityData?.forEach {
                        it.activityData?.forEach { activity ->
                            childEntities[activity.group] = activity.count.toDouble()
                        }
                    }
                }
            }
        }
        // Each module's median is computed separately, so a cell's category is judged only against
        // counts from its own module.
        val parentEmailRecordsMedian = getMedian(parentEntities.values.toMutableList())
        val childEmailRecordsMedian = getMedian(childEntities.values.toMutableList())

        //Heat Map
        val tableData = mutableListOf(
            contactModuleName,
            leadModuleName,
            stringProvider.getString(R.string.total_records),
            stringProvider.getString(R.string.emails_failed_count_per_record)
        )

        // Column labels double as the lookup keys into the entity maps. After reverse() they run
        // ">5", "5", "4", "3", "2", "1".
        val categories = mutableListOf("1", "2", "3", "4", "5", ">5")
        categories.reverse()
        val heatMapData = ArrayList<DataEntry>()
        // One entry per row and column, 4 × 6 = 24 in all. Each entry's objectData holds exactly
        // two items, a heat map category and a display value, which the formatter below relies on.
        tableData.forEachIndexed { index, s ->
            for (i in categories) {
                // The column label is the entry's x value and the row label its y value.
                val dataEntry = DataEntry2(i, s)
                when (index) {
                    //Child Entities
                    0 -> {
                        // A group missing from the map counts as 0.0 and is still categorised
                        // against the module median.
                        val count = childEntities[i] ?: 0.0
                        val heatmapCategory = getHeatmapCategory(stringProvider, count, childEmailRecordsMedian)
                        dataEntry.objectData.add(heatmapCategory)
                        dataEntry.objectData.add(count)
                    }
                    //Parent Entities
                    1 -> {
                        val count = parentEntities[i] ?: 0.0
                        val heatmapCategory = getHeatmapCategory(stringProvider, count, parentEmailRecordsMedian)
                        dataEntry.objectData.add(heatmapCategory)
                        dataEntry.objectData.add(count)
                    }
                    //Total Records
                    2 -> {
                        // Sums both modules for the same column; e.g. childEntities["2"] = 4.0 and
                        // parentEntities["2"] = 3.0 give 7.0, stored as the Int 7.
                        val count = (parentEntities[i] ?: 0.0) + (childEntities[i] ?: 0.0)
                        dataEntry.objectData.add(stringProvider.getString(R.string.lowest)) // Setting it as lowest since no applicable median
                        dataEntry.objectData.add(count.toInt())
                    }
                    //Total Emails Failed
                    3 -> {
                        dataEntry.objectData.add(stringProvider.getString(R.string.lowest)) // Setting it as lowest since no applicable median
                        // This row shows the column label itself, such as ">5", as its value.
                        dataEntry.objectData.add(i)
                    }
                }
                heatMapData.add(dataEntry)
            }
        }

        val heatMapDataSet = DataSet2(
            heatMapData,
            "",
            PlotChartView.PlotType.HEAT_MAP
        )
        // When an entry carries the two-item objectData built above, the formatter shows its
        // second item: a Double as an integer string, a String unchanged, an Int via toString, and
        // "-" for anything else. All other entries fall back to the base formatter.
        heatMapDataSet.setValueFormatter(object : BaseValueFormatter() {
            override fun getFormattedValue(entry: DataEntry2?, value: Any?): String {
                if(entry != null && entry.objectData?.size == 2){
                    return when(val dt = entry.objectData.second()){
                        is Double -> dt.toDouble().toIntString()
                        is String -> dt
                        is Int -> dt.toString()
                        else -> "-"
                    }
                }
                return super.getFormattedValue(entry, value)
            }
        })

        // The x category labels are hidden and zero cells are not coloured. xCategory and
        // yCategory reuse the same lists the entries were built from, so the axis order matches
        // the cell order.
        val heatMap = HeatMapData(
            ChartData(
                *arrayOf(heatMapDataSet)
            )
        ).apply {
            shouldShowXCategories = false
            shouldShowColorFor0 = false
            this.xCategory = categories
            this.yCategory = tableData
            colorAxisType = HeatMapData.ColorAxis.FAILED_ACTIVITIES
        }

        return MultiChartData(
            listOf(
                donutData,
                heatMap
            )
        )
    }
}
