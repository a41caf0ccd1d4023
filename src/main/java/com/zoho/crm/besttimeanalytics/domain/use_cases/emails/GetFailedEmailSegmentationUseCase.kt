/*
 * Turns a module's failed-email segmentation analytics into a grouped bar chart with two bars per
 * segment: records that failed at the best time and records that failed at a different time.
 * First, segment criteria are gathered into a map keyed by the localized segment name. Next, the
 * activity data yields the bars, the x-axis names and each segment's open-rate label. A final pass
 * over the bar entries uses that same name to join both maps and attach tooltips, so the criteria
 * and activity loops must finish before the tooltip loops run.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet2 as ChartDataSet
import com.zoho.charts.model.data.DataEntry2 as DataEntry
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedCriteria
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.AxisInfo
import com.zoho.crm.besttimeanalytics.data.chartdata.BarChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipDataSet
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getChartColorPalette
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.commons.toIntString
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics
import java.util.Locale

class GetFailedEmailSegmentationUseCase(val stringProvider: StringProvider) {

    /**
     * Both series are filled in the order the activity data lists its segments, so each bar
     * matches its x-axis name by position.
     */
    operator fun invoke(moduleName: String, failedSegmentation: ZCRMBTASegmentationAnalytics): BarChartData {
        val bestTimeDataEntries = ArrayList<DataEntry>()
        val differentTimeDataEntries = ArrayList<DataEntry>()
        val segmentNames = ArrayList<String>()

        // Segmentation entries that resolve to the same localized name share one criteria list.
        val segmentCriteriasMap = HashMap<String, ArrayList<AnnotatedCriteria>>()

        failedSegmentation.segmentData?.forEach {

            val criteriaList = segmentCriteriasMap[stringProvider.getSegmentString(it.segment)] ?: ArrayList()

            segmentCriteriasMap[stringProvider.getSegmentString(it.segment)] = criteriaList

            // Only the "equal" and "between" comparators produce a tooltip line; any other
            // contributor is skipped.
            it.contributors?.forEach { segmentCriteria ->
                if (segmentCriteria.comparator == "equal") {
                    // For "equal" the value must be a String, or the cast throws; a missing
                    // display name shows as "-".
                    criteriaList.add(AnnotatedCriteria(
                        segmentCriteria.displayName ?: "-",
                        stringProvider.getString(R.string.zcrma_is),
                        segmentCriteria.value as String
                    ))
                }
                else if(segmentCriteria.comparator == "between") {

                    val dateFormat = stringProvider.getDateFormat()
                    val timeFormat = stringProvider.getTimeFormat()

                    // For "between" the value must be a list of at least two strings, start then
                    // end, each parsed with the date and time formats joined by a literal T.
                    val value = (segmentCriteria.value as ArrayList<String>).let { values ->
                        CommonUtil.getFormattedTime(values.first(), "$dateFormat'T'$timeFormat", Locale.getDefault()) to CommonUtil.getFormattedTime(
                            values.second(), "$dateFormat'T'$timeFormat", Locale.getDefault())
                    }
                    criteriaList.add(AnnotatedCriteria(
                        segmentCriteria.displayName ?: "-",
                        stringProvider.getString(R.string.between),
                        value.first,
                        stringProvider.getString(R.string.comparator_and),
                        value.second
                    ))
                }
            }
        }

        // Open rate per segment: successful records out of all records of the segment
        val openRateMap = HashMap<String, String>()

        failedSegmentation.activityData?.forEach {
            val segmentName = stringProvider.getSegmentString(it.segment)
            // Every segment in the activity data gets an x-axis name, even one with no FAILURE
            // status and so no bar.
            segmentNames.add(segmentName)

            var totalOpens = 0
            var totalNotOpens = 0

            // This counter sums both counts over every status, so it holds the segment's total.
            // For example, SUCCESS counts 3 and 2 with FAILURE counts 4 and 1 give 5 opens out of
            // 10.
            it.statusBasedData?.forEach { stats ->
                totalNotOpens += stats.onBestTimeCount  + stats.onDifferentTimeCount

                if(stats.status == ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.FAILURE) {
                    bestTimeDataEntries.add(DataEntry(segmentName, stats.onBestTimeCount))
                    differentTimeDataEntries.add(DataEntry(segmentName, stats.onDifferentTimeCount))
                }

                // The count is assigned, not added, so a later SUCCESS entry for the same segment
                // replaces an earlier one.
                if(stats.status == ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.SUCCESS) {
                    totalOpens = stats.onBestTimeCount + stats.onDifferentTimeCount
                }
            }
            openRateMap[segmentName] = getPercentageLabel(totalOpens, totalNotOpens)
        }

        bestTimeDataEntries.forEach {

            // Entries are labelled with the segment name, which is the key both maps were filled
            // with.
            val criteriaList = segmentCriteriasMap[it.label]

            // The fallback applies only when no open-rate label was stored under this label.
            val openRate = openRateMap[it.label] ?: "0 %"

            val dataSets = ArrayList<ToolTipDataSet>()

            criteriaList?.forEach { criteria ->
                dataSets.add(ToolTipDataSet(annotatedCriteria = criteria))
            }

            it.toolTipData = ToolTipData(
                title = "${it.label} - ${stringProvider.getString(R.string.best_time)} : ${
                    stringProvider.getString(
                        R.string.records_value, it.value.toIntString()
                    )}",
                value = AnnotatedValue("${stringProvider.getString(R.string.open_rate)} :", openRate), dataSets
            )
        }

        // This loop repeats the best-time tooltip build, changing only the series name in the
        // title.
        differentTimeDataEntries.forEach {

            val criteriaList = segmentCriteriasMap[it.label]

            val openRate = openRateMap[it.label] ?: "0%"

            val dataSets = ArrayList<ToolTipDataSet>()

            criteriaList?.forEach { criteria ->
                dataSets.add(ToolTipDataSet(annotatedCriteria = criteria))
            }

            it.toolTipData = ToolTipData(title = "${it.label} - ${stringProvider.getString(R.string.different_time)} : ${
                stringProvider.getString(
                    R.string.records_value, it.value.toIntString()
                )}", value = AnnotatedValue("${stringProvider.getString(R.string.open_rate)} :", openRate), dataSets)
        }

        // The palette must hold at least two colors: the first for best time, the second for
        // different time.
        val colors = getChartColorPalette().take(2)

        val dataSet1 = ChartDataSet(bestTimeDataEntries, stringProvider.getString(R.string.best_time), PlotChartView.PlotType.BAR).apply {
            addColor(colors.first().toInt())
        }

        val dataSet2 = ChartDataSet(differentTimeDataEntries, stringProvider.getString(R.string.different_time), PlotChartView.PlotType.BAR).apply {
            addColor(colors.second().toInt())
        }

        // The best-time series is added first, so it is drawn as the first bar of each group.
        val chartData = ChartData(dataSet1, dataSet2)

        return BarChartData(chartData).apply {
            xAxis = AxisInfo("", segmentNames)

            // The y-axis carries only a title naming the module; its labels list is empty.
            yAxis = AxisInfo(stringProvider.getString(R.string.emails_failed_count_in_module, moduleName), emptyList())
        }
    }
}
