/*
 * Builds a two-series bar chart of failed calls per segment, with one series for best-time counts
 * and one for different-time counts. invoke first groups each segment's contributing criteria
 * under the segment's display string. It then walks the activity data, collecting a bar entry for
 * each FAILURE row and an answer rate for each segment. Finally every bar entry gets a tooltip
 * that looks up criteria and answer rate by its label, so the display string is the key joining
 * all three passes. The x axis lists every segment label, and the y-axis title names the module.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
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
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics
import java.util.Locale

internal class GetFailedCallSegmentationUseCase(val stringProvider: StringProvider) {

    operator fun invoke(
        moduleName: String,
        failedSegmentation: ZCRMBTASegmentationAnalytics
    ): BarChartData {
        // Both series receive an entry at the same moment, so they stay equal in length and in
        // segment order.
        val failedCallsBestTime = ArrayList<DataEntry2>()
        val failedCallsDifferentTime = ArrayList<DataEntry2>()
        // This holds one x-axis label per activityData entry, added even when the segment has no
        // FAILURE row and so no bars.
        val segmentLabelList = ArrayList<String>()

        // The map is keyed by display string rather than by segment, so two segments that resolve
        // to the same string share one criteria list.
        val followersCriteriaSegmentationMap =
            HashMap<String, ArrayList<AnnotatedCriteria>>()//To get the criteria of a segregated conversion stats
        //to use as tooltip in bar charts
        failedSegmentation.segmentData?.forEach {
            // The list is fetched or created and stored back before contributors are read, so a
            // segment with no contributors still maps to an empty list.
            val list = followersCriteriaSegmentationMap[stringProvider.getSegmentString(it.segment)] ?: ArrayList()
            followersCriteriaSegmentationMap[stringProvider.getSegmentString(it.segment)] = list
            it.contributors?.forEachIndexed { _, _contributingCriteria ->
                val contributingCriteria = _contributingCriteria as ZCRMCriteria
                val criteriaName: String
                val criteriaValue: String
                // Only the equal and between comparators add a tooltip line; any other comparator
                // is skipped.
                when (contributingCriteria.comparator) {
                    "equal" -> {
                        // For equal, the value must be a String or the cast throws; a missing
                        // display name shows as a dash.
                        criteriaName = contributingCriteria.displayName ?: "-"
                        criteriaValue = stringProvider.getString(R.string.zcrma_is)
                        val annotatedCriteria = AnnotatedCriteria(
                            criteriaName,
                            criteriaValue,
                            contributingCriteria.value as String
                        )
                        list.add(annotatedCriteria)
                    }
                    "between" -> {
                        // Both ends are formatted in the default locale with a pattern of the date
                        // format, a quoted literal T, then the time format.
                        val format = stringProvider.getDateFormat()
                        val time = stringProvider.getTimeFormat()
                        criteriaName = contributingCriteria.displayName ?: "-"
                        criteriaValue = stringProvider.getString(R.string.between)
                        val andValue = stringProvider.getString(R.string.comparator_and)
                        // The value is read as a list whose first element is the range start and
                        // whose second is the end.
                        val minValue = contributingCriteria.value as ArrayList<String>
                        val betweenCriteria = AnnotatedCriteria(
                            criteriaName,
                            criteriaValue,
                            CommonUtil.getFormattedTime(
                                minValue.first(),
                                format + "'T'" + time,
                                Locale.getDefault()
                            ),
                            andValue,
                            CommonUtil.getFormattedTime(
                                minValue.second(),
                                format + "'T'" + time,
                                Locale.getDefault()
                            )
                        )
                        list.add(betweenCriteria)
                    }
                }
            }
        }

        val answerRATimeLabelMap = HashMap<String, String>()
        failedSegmentation.activityData?.forEach {
            val label = stringProvider.getSegmentString(it.segment)
            segmentLabelList.add(label)
            // total counts every status row of the segment, while solved takes the SUCCESS row's
            // sum. Example: SUCCESS 3+1 and FAILURE 2+4 give solved 4, total 10, and
            // getPercentageLabel(4, 10).
            var total = 0
            var solved = 0
            it.statusBasedData?.forEach { conversionStatsData ->
                total += conversionStatsData.onBestTimeCount + conversionStatsData.onDifferentTimeCount
                // Only FAILURE rows become bars, and both counts go into the two series under the
                // same label.
                if (conversionStatsData.status == ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.FAILURE) {
                    failedCallsBestTime.add(
                        DataEntry2(
                            label,
                            conversionStatsData.onBestTimeCount
                        )
                    )
                    failedCallsDifferentTime.add(
                        DataEntry2(
                            label,
                            conversionStatsData.onDifferentTimeCount
                        )
                    )
                }
                if (conversionStatsData.status == ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.SUCCESS) {
                    solved = conversionStatsData.onBestTimeCount + conversionStatsData.onDifferentTimeCount
                }
            }
            // The rate is stored by label, so a repeated segment label keeps only the last
            // computed rate.
            val answerRATime = getPercentageLabel(solved, total)
            answerRATimeLabelMap[label] = answerRATime
        }
        // Each entry looks up its own label in the two maps. A label with no criteria gives an
        // empty values list, and a missing rate shows as 0%.
        failedCallsBestTime.forEach {
            val criteriaList = followersCriteriaSegmentationMap[it.label]
            val answerRate = answerRATimeLabelMap[it.label] ?: "0%"
            it.data = ToolTipData(
                title = it.label + " - " + stringProvider.getString(
                    R.string.best_time
                ) + " : " + stringProvider.getString(
                    R.string.records_value,
                    it.y.toIntString()
                ),
                value = AnnotatedValue(
                    label = stringProvider.getString(R.string.answer_rate) + " :",
                    value = answerRate
                ),
                values = ArrayList<ToolTipDataSet>().apply {
                    // Each criterion becomes its own tooltip row.
                    criteriaList?.forEach { criteria ->
                        add(ToolTipDataSet(annotatedCriteria = criteria))
                    }
                }
            )
        }
        // The tooltip shape matches the best-time series, but the title uses the different-time
        // label and this entry's own count.
        failedCallsDifferentTime.forEach {
            val criteriaList = followersCriteriaSegmentationMap[it.label]
            val answerRate = answerRATimeLabelMap[it.label] ?: "0%"
            it.data = ToolTipData(
                title = it.label + " - " + stringProvider.getString(
                    R.string.different_time
                ) + " : " + stringProvider.getString(
                    R.string.records_value,
                    it.y.toIntString()
                ),
                value = AnnotatedValue(
                    label = stringProvider.getString(R.string.answer_rate) + " :",
                    value = answerRate
                ),
                values = ArrayList<ToolTipDataSet>().apply {
                    criteriaList?.forEach {
                        add(
                            ToolTipDataSet(annotatedCriteria = it)
                        )
                    }
                }
            )
        }

        // Only the first two palette colours are used: the first for best time, the second for
        // different time.
        val colors = getChartColorPalette().toList().take(2)
        val bestTimeBar = DataSet2(
            failedCallsBestTime,
            stringProvider.getString(R.string.best_time),
            PlotType.BAR
        ).apply {
            addColor(
                    colors.first()
            )
            isDrawValues = false
        }
        val differentTimeBar = DataSet2(
            failedCallsDifferentTime,
            stringProvider.getString(R.string.different_time),
            PlotType.BAR
        ).apply {
            addColor(
                    colors.second()
            )
            isDrawValues = false
        }
        // Series order here puts best time before different time in the chart data.
        val chartData = ChartData(bestTimeBar, differentTimeBar)
        return BarChartData(chartData).apply {
            // The x axis has an empty title and the segment labels as categories. The y axis has a
            // module-specific title and no categories.
            xAxis = AxisInfo("", segmentLabelList)
            yAxis = AxisInfo(
                stringProvider.getString(
                    R.string.calls_failed_count_in_module,
                    moduleName
                ), listOf()
            )
        }
    }
}
