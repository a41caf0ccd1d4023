/*
 * Turns chart providers into table models. ChartsBuilder makes one clickable section per x
 * category. For X2Y1 charts each section holds one row per sub-category; otherwise it holds a
 * single row. Cells show labels from valueToLabelMap with "-" as fallback, and a non-clickable
 * total section is filled from totalDataList. AnomalyBuilder makes one row per category and
 * colours each cell from its anomaly value and the objective.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.dataClass.AnomalyDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.ChartDataProvider
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.zcrmatable.view.ZCRMARow
import com.zoho.crm.charts.zcrmatable.view.ZCRMASection
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableData
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

data class TableChartData
    (
    val zcrmaTableData: ZCRMATableData,
    val labelVsValueMap: HashMap<Any?, String>,
    val apiNameToLabelMap: HashMap<Any?, String>,
    val anomalyData:AnomalyDataProvider? = null,
    val yAxisVsAggregationType: HashMap<String?, String?>, //This parameter will have y axis label as key and the aggregation type as value.
    val sectionVsTotalAggregate:HashMap<ChartDataProvider.Section,ZCRMDashboardComponent.Companion.Aggregate>? = null
) {

    object ChartsBuilder{
        fun build(context: Context, chartData: ChartDataProvider): TableChartData {
            // The x-axis titles come before the y-axis titles. For X2Y1, titles 0 and 1 are the
            // two x columns and the value columns start at 2; otherwise they start at 1.
            val titles = (chartData.xAxisTitleList + chartData.yAxisTitleList).map {
                ZCRMATableTitle(it)
            }

            val rows = mutableListOf<String>()
            val zcrmaSections = mutableListOf<ZCRMASection>()

            val totalRow = ZCRMARow()


            if (chartData.chartAxisType == Charts.Companion.ChartAxisType.X2Y1) {
                chartData.xCategory.forEachIndexed { index, xcat ->
                    val xCatRows = mutableListOf<ZCRMARow>()

                    val subCategories = chartData.xSubCategoryMap[xcat]
                    subCategories?.forEachIndexed { secIndex, secXcat ->
                        val row = ZCRMARow()

                        // The sub-category goes under the second title, shown as its mapped label,
                        // else its raw value, else "". The outer category appears only as the
                        // section header.
                        row.addValue(
                            titles.second(),
                            chartData.valueToLabelMap[secXcat.value] ?: secXcat.value ?: "",
                            false,
                            secXcat.value ?: ""
                        )

                        // Every value column in this row gets the same entry, data[index], where
                        // index is the outer category's position. Data shorter than that, or a
                        // value with no label, shows "-". seriesMap must hold every sub-category,
                        // or !! throws.
                        for (i in 2 until titles.size) {
                            val data = chartData.seriesMap[secXcat]!!
                            val value =
                                if (data.size > index) chartData.valueToLabelMap[data[index].toDouble()]
                                    ?: "-" else "-"
                            row.addValue(titles[i], value, false)
                        }
                        xCatRows.add(row)
                    }
                    zcrmaSections.add(
                        ZCRMASection(
                            xcat.label,
                            xCatRows,
                            xcat.value ?: ""
                        ).apply { isClickable = true })
                }
            } else {
                chartData.xCategory.forEachIndexed { index, xCat ->
                    val row = ZCRMARow()
                    titles.forEachIndexed { index1, title ->
                        if(index1 > 0) {
                            // Each y title is looked up as an XCategory key, so seriesMap must
                            // hold one per title. Its list needs an entry for every category
                            // position, because value[index] is read unchecked.
                            val value = chartData.seriesMap[ChartDataProvider.XCategory(title.title)]!!
                            row.addValue(
                                titles[index1], chartData.valueToLabelMap[value[index].toDouble()] ?: "-",
                                false
                            )
                        }
                    }
                    zcrmaSections.add(
                        ZCRMASection(
                            xCat.label,
                            arrayListOf(row),
                            xCat.value ?: ""
                        ).apply { isClickable = true })
                }
            }

            titles.forEach {
                chartData.apiNameToLabelMap[it]?.let { label -> rows.add(label) }
            }

            // Totals fill value columns left to right from the first value column. With X2Y1,
            // three totals land under titles 2, 3 and 4. totalDataList must not hold more entries
            // than there are value columns.
            var totalValueIndex = if (chartData.chartAxisType == Charts.Companion.ChartAxisType.X2Y1) 2 else 1
            chartData.totalDataList.forEach {
                totalRow.addValue(
                    titles[totalValueIndex++],
                    chartData.valueToLabelMap[it] ?: "-",
                    false
                )
            }

            val zcrmaTableData = ZCRMATableData(
                titles,
                ArrayList(zcrmaSections),
                ZCRMASection(
                    context.getString(R.string.zcrma_total),
                    arrayListOf(totalRow)
                ).apply { isClickable = false }
            )
            zcrmaTableData.selectMode = 1

            // The positional arguments put the provider's apiNameToLabelMap in labelVsValueMap and
            // its labelToValueMap in apiNameToLabelMap.
            return TableChartData(
                zcrmaTableData, chartData.apiNameToLabelMap, chartData.labelToValueMap,
                yAxisVsAggregationType = chartData.yAxisVsAggregationType,
                sectionVsTotalAggregate = chartData.sectionVsTotalAggregate)
        }
    }
    object AnomalyBuilder {


        /**
         * A value above 30 gives INCREASE only when the objective is INCREASE, and DECREASE
         * otherwise. A value below -30 gives the reverse. Anything from -30 to 30 inclusive gives
         * UNKNOWN. For example, 45 with objective DECREASE gives DECREASE, and -45 with objective
         * DECREASE gives INCREASE.
         */
        private fun getColorAsObjective(
            anomalyValue: Double,
            objective: ZCRMDashboardComponent.Objective
        ): ZCRMDashboardComponent.Objective {
            return when {
                anomalyValue > 30 -> {
                    if (objective != ZCRMDashboardComponent.Objective.INCREASE) {
                        ZCRMDashboardComponent.Objective.DECREASE
                    } else
                        ZCRMDashboardComponent.Objective.INCREASE
                }
                anomalyValue < -30 -> {
                    if (objective == ZCRMDashboardComponent.Objective.INCREASE) {
                        ZCRMDashboardComponent.Objective.DECREASE
                    } else
                        ZCRMDashboardComponent.Objective.INCREASE
                }
                else -> ZCRMDashboardComponent.Objective.UNKNOWN
            }
        }



        fun build(context: Context, chartData: AnomalyDataProvider): TableChartData {
            val titles = chartData.titles.map { ZCRMATableTitle(it) }
            val zcrmaSections = mutableListOf<ZCRMASection>()

            chartData.xCategory.forEach {
                val row = ZCRMARow()
                // The cast is unchecked, and dataSeries must hold every category, or !! throws.
                val data =
                    chartData.dataSeries[it]!! as List<AnomalyDataProvider.AnomalyTableDataSet>
                // Title 0 is the category column, so title i reads data entry i - 1, and data
                // needs one entry per value title.
                chartData.titles.forEachIndexed { index, _ ->
                    if (index > 0) {
                        row.addValue(titles[index], data[index - 1].actualLabel)
                        // cells color based on anomaly value
                        val color = getColorAsObjective(
                            data[index - 1].anomalyValue,
                            chartData.objective
                        )
                        // The three outcomes map to codes 1, 2 and 3, each passed with intensity
                        // 1.0 to applyColorBasedOnIntensity.
                        when (color) {
                            ZCRMDashboardComponent.Objective.INCREASE -> row.applyColorBasedOnIntensity(
                                titles[index],
                                data[index - 1].actualLabel,
                                1.0,
                                1
                            )
                            ZCRMDashboardComponent.Objective.DECREASE -> row.applyColorBasedOnIntensity(
                                titles[index],
                                data[index - 1].actualLabel,
                                1.0,
                                2
                            )
                            else -> row.applyColorBasedOnIntensity(
                                titles[index],
                                data[index - 1].actualLabel,
                                1.0,
                                3
                            )
                        }
                    }
                }
                zcrmaSections.add(ZCRMASection(it.label, arrayListOf(row), it.value ?: ""))
            }

            // This table has no total section. The returned model keeps both label maps empty and
            // carries the provider as anomalyData.
            val zcrmaTableData = ZCRMATableData(titles, ArrayList(zcrmaSections))

            return TableChartData(
                zcrmaTableData, hashMapOf(), hashMapOf(), chartData,
                chartData.yAxisVsAggregationType)
        }

    }
}
