/*
 * Turns a list of KPI data entries into the rows, drill-down parameters and label lookups that one
 * KPI chart needs. Builder.build walks the entries once. For each entry it builds a ZCRMKPIRow
 * shaped by the chart type, a ReportsParam for drilling into its records, label lookups and a
 * record count. After the loop, standard and growth-index charts also get one previous-period
 * ReportsParam, taken from the first entry. The KPIChartData data class then wraps these together
 * with the tooltip and aggregation values, which pass through unchanged.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import com.zoho.crm.analyticslibrary.charts.dataClass.KPIDataProvider
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMKPIType

/**
 * zcrmKPIRows and kpiRowReports are filled in step, so index i of each refers to the same input
 * entry; prevReports is null except for standard and growth-index charts.
 */
data class KPIChartData (val zcrmKPIRows: ArrayList<ZCRMKPIRow>, val kpiRowReports : ArrayList<Reports.Companion.ReportsParam>, val prevReports : Reports.Companion.ReportsParam?, val valueVsLabel : HashMap<String, String?>, val toolTipTitle : Pair<String, String?>, val toolTipLabel : String, val yAxisAggregationType : String?,
                         val kpiRowVsRecordCount:   HashMap<ZCRMKPIRow, RecordCount>){

    object Builder {
        internal fun build(
            chartType: ZCRMKPIType,
            kpiDataList: ArrayList<KPIDataProvider.KPIData>,
            toolTipTitle : Pair<String, String?>, toolTipLabel : String, yAxisAggregationType: String?
        ): KPIChartData {
            var zcrmKPIRows = ArrayList<ZCRMKPIRow>()
            var kpiRowReports = ArrayList<Reports.Companion.ReportsParam>()
            var valueVsLabel: HashMap<String, String?> = hashMapOf()
            var kpiRowVsRecordCount= hashMapOf<ZCRMKPIRow, RecordCount>()
            // Each entry adds exactly one row and one ReportsParam, which keeps the two lists
            // aligned.
            for (kpiData in kpiDataList) {
                lateinit var kpiRow: ZCRMKPIRow
                when (chartType) {
                    ZCRMKPIType.BASIC -> kpiRow = ZCRMKPIRow(kpiData.cLabel)
                    ZCRMKPIType.STANDARD, ZCRMKPIType.GROWTH_INDEX -> kpiRow = ZCRMKPIRow(
                        kpiData.cLabel,
                        kpiData.rate,
                        kpiData.rateColor,
                        kpiData.growth
                    )
                    // Scorecard and ranking rows require a non-null name; a null name throws
                    // NullPointerException here.
                    ZCRMKPIType.SCORECARD -> kpiRow = ZCRMKPIRow(kpiData.name!!, kpiData.cLabel, kpiData.rate, kpiData.rateColor)
                    ZCRMKPIType.RANKINGS -> kpiRow = ZCRMKPIRow(kpiData.name!!, kpiData.cLabel, kpiData.cData)
                    else -> {}
                }
                // The compared-to label and value are set on every row, whatever the chart type.
                kpiRow.comparedToLabel = kpiData.pLabel
                kpiRow.comparedToValue = kpiData.pData
                var secondaryAPIValue: String
                var secondaryAPINameLabel: String
                // With no secondary value, the drill-down uses only the primary grouping.
                if (kpiData.secondaryAPIValue == null) {
                    var kpiParams = Reports.Companion.ReportsParam(
                        kpiData.currentPrimaryAPIName,
                        kpiData.currentPrimaryAPINameLabel,
                        kpiData.currentPrimaryAPIValue,
                        kpiData.currentPrimaryAPIValueLabel
                    )
                    kpiRowReports.add(kpiParams)
                }
                else {
                    // Scorecards with differing primary labels drill down into the previous period's value
                    if (chartType == ZCRMKPIType.SCORECARD) {
                        // If the current and previous labels match, it drills into the secondary
                        // value; otherwise it drills into the previous primary value, falling back
                        // to the marker when that is null.
                        if (kpiData.currentPrimaryAPIValueLabel == kpiData.prevPrimaryAPIValueLabel) {
                            secondaryAPIValue = kpiData.secondaryAPIValue ?: "\${EMPTY}"
                            secondaryAPINameLabel = kpiData.secondaryAPIValueLabel ?: "\${EMPTY}"
                        }
                        else {
                            secondaryAPIValue = kpiData.prevPrimaryAPIValue ?: "\${EMPTY}"
                            secondaryAPINameLabel = kpiData.prevPrimaryAPIValueLabel ?: "\${EMPTY}"
                        }
                    }
                    else {
                        // Other chart types always take the marker, so they reach the
                        // primary-first branch below.
                        secondaryAPIValue = "\${EMPTY}"
                        secondaryAPINameLabel = "\${EMPTY}"
                    }
                    var kpiParams: Reports.Companion.ReportsParam
                    // The marker string means there is no distinct secondary target: the primary
                    // fields lead and the secondary fields follow. Otherwise the secondary fields
                    // lead and the chosen value and label are appended. For example, a scorecard
                    // whose current and previous labels match drills by its secondary value first.
                    if (secondaryAPIValue == "\${EMPTY}") {
                        kpiParams = Reports.Companion.ReportsParam(
                            kpiData.currentPrimaryAPIName,
                            kpiData.currentPrimaryAPINameLabel,
                            kpiData.currentPrimaryAPIValue,
                            kpiData.currentPrimaryAPIValueLabel,
                            kpiData.secondaryAPIName ?: "\${EMPTY}",
                            kpiData.secondaryAPINameLabel ?: "\${EMPTY}",
                            kpiData.secondaryAPIValue ?: "\${EMPTY}",
                            kpiData.secondaryAPIValueLabel ?: "\${EMPTY}")
                    }
                    else {
                        kpiParams = Reports.Companion.ReportsParam(
                            kpiData.secondaryAPIName ?: "\${EMPTY}",
                            kpiData.secondaryAPINameLabel ?: "\${EMPTY}",
                            kpiData.secondaryAPIValue ?: "\${EMPTY}",
                            kpiData.secondaryAPIValueLabel ?: "\${EMPTY}",
                            kpiData.currentPrimaryAPIName ?: "\${EMPTY}",
                            kpiData.currentPrimaryAPINameLabel ?: "\${EMPTY}",
                            kpiData.currentPrimaryAPIValue ?: "\${EMPTY}",
                            kpiData.currentPrimaryAPIValueLabel ?: "\${EMPTY}",
                            secondaryAPIValue,
                            secondaryAPINameLabel)
                    }
                    kpiRowReports.add(kpiParams)
                }
                zcrmKPIRows.add(kpiRow)
                // Later puts overwrite earlier ones on a shared key, so if a primary value equals
                // a secondary name, the primary value's label wins because it is written after.
                valueVsLabel[kpiData.currentPrimaryAPIName] = kpiData.currentPrimaryAPINameLabel
                kpiData.prevPrimaryAPIName?.let { valueVsLabel[it] = kpiData.prevPrimaryAPINameLabel }
                kpiData.secondaryAPIName?.let { valueVsLabel[it] = kpiData.secondaryAPINameLabel }
                kpiData.secondaryAPIValue?.let { valueVsLabel[it] = kpiData.secondaryAPIValueLabel }
                valueVsLabel[kpiData.currentPrimaryAPIValue] = kpiData.currentPrimaryAPIValueLabel
                kpiData.prevPrimaryAPIValue?.let { valueVsLabel[it] = kpiData.prevPrimaryAPIValueLabel }
                kpiRowVsRecordCount[kpiRow] = kpiData.recordCount
            }
            // Only the first entry supplies the previous-period report, so an empty list throws
            // NoSuchElementException for standard and growth-index charts; other types get null.
            var prevReport = when(chartType){
                ZCRMKPIType.STANDARD, ZCRMKPIType.GROWTH_INDEX -> Reports.Companion.ReportsParam(
                    kpiDataList.first().prevPrimaryAPIName ?: "\${EMPTY}",
                    kpiDataList.first().prevPrimaryAPINameLabel ?: "\${EMPTY}",
                    kpiDataList.first().prevPrimaryAPIValue ?: "\${EMPTY}",
                    kpiDataList.first().prevPrimaryAPIValueLabel ?: "\${EMPTY}",
                    kpiDataList.first().secondaryAPIName ?: "\${EMPTY}",
                    kpiDataList.first().secondaryAPINameLabel ?: "\${EMPTY}",
                    kpiDataList.first().secondaryAPIValue ?: "\${EMPTY}",
                    kpiDataList.first().secondaryAPIValueLabel ?: "\${EMPTY}")
                else -> null
            }
            var chartData = KPIChartData(
                zcrmKPIRows,
                kpiRowReports,
                prevReport,
                valueVsLabel,
                toolTipTitle,
                toolTipLabel,
                yAxisAggregationType,
                 kpiRowVsRecordCount
            )
            return chartData
        }
    }
}
