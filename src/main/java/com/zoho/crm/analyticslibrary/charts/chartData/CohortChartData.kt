/*
 * Turns a cohort response into table view data. Header names become columns. A header with
 * sub-headers gets narrow sub-columns, which are also collected as heatmap targets. Each data row
 * becomes a clickable section whose cells are filled in flattened leaf-column order. For chart
 * type 2 a non-clickable total section is appended from the footer values; for other types,
 * sub-column cells are tinted by their numeric value. The table's intensity colours run from the
 * card surface colour to the first palette colour, and the table is bundled with the provider's
 * lookup maps.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import android.content.Context
import android.view.Gravity

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.dataClass.CohortDataProvider
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.zcrmatable.view.ZCRMARow
import com.zoho.crm.charts.zcrmatable.view.ZCRMASection
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableData
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle

/**
 * Data class containing all necessary information required to render a cohort chart.
 *
 * @property zcrmaTableData            ViewData for the cohort matrix
 * @property apiNameForHeaders         API names keyed by header
 * @property apiNameForData            API names keyed by cell data
 * @property valueForData              Numeric cell values keyed by cell data
 * @property criteriaFormula           Cohort criteria formula
 * @property criteriaFormulaLabel      User readable version of [criteriaFormula]
 * @property criteriaChunkPosition     Chunk position of each column title
 * @property yAxisVsAggregationType    Aggregation type for each y-axis field
 * @property metricNameVsAggregateName Mapping of metric name to aggregate name
 * @property heatmapHeaders            Set of sub-column titles that need to have a heatmap applied
 */
data class CohortChartData (
        val zcrmaTableData: ZCRMATableData,
        val apiNameForHeaders: HashMap<String,String>,
        val apiNameForData: HashMap<String,String>,
        val valueForData: HashMap<String,Double>,
        val criteriaFormula: String,
        val criteriaFormulaLabel: String,
        val criteriaChunkPosition: HashMap<ZCRMATableTitle,Int>,
        val yAxisVsAggregationType: LinkedHashMap<String,String?>,
        val metricNameVsAggregateName: HashMap<String,String?>,
        val heatmapHeaders: Set<ZCRMATableTitle>
    ) {

    object Builder {
        // Chart type 2 gets a totals row and no heatmap colouring
        fun build(context: Context, zChartId: Long, chartType: Int, chartData: CohortDataProvider.CohortData): CohortChartData {

            val columns = ArrayList<ZCRMATableTitle>()
            val criteriaChunkPosition = HashMap<ZCRMATableTitle, Int>()
            // Every sub-column title lands here, even for chart type 2 where no tint is applied,
            // so the set names the leaf columns eligible for a heatmap.
            val heatmapHeaderSet = mutableSetOf<ZCRMATableTitle>()
            chartData.headers.forEachIndexed { index, title ->
                val column: ZCRMATableTitle
                if (chartData.subHeader.containsKey(title)) {
                    val subTitleList = ArrayList<ZCRMATableTitle>()
                    chartData.subHeader[title]!!.forEach {
                        val subTitle = ZCRMATableTitle(it)
                        subTitle.setMaxWidth(0.25f)
                        subTitleList.add(subTitle)
                        heatmapHeaderSet.add(subTitle)
                    }
                    column = ZCRMATableTitle(title, subTitleList)
                } else {
                    column = ZCRMATableTitle(title)
                    // Only the plain column at header index 1 is narrowed to the same 0.25 maximum
                    // width as sub-columns; the one at index 0 keeps its default width.
                    if (index == 1) {
                        column.setMaxWidth(0.25f)
                    }
                    column.setGravity(Gravity.START)
                }
                columns.add(column)

                // Headers 0 and 1 both map to chunk 0, and later headers shift down by one, so
                // headers at index 2 and 3 map to chunks 1 and 2.
                criteriaChunkPosition[column] = if (index > 1) {
                    index - 1
                } else 0
            }

            val rows = ArrayList<ZCRMASection>()
            val totalRow = ZCRMARow()
            chartData.data.forEachIndexed { index, row ->
                val sectionRow = ZCRMARow()

                // subTitleIndex walks the leaf columns left to right, so each data row must hold
                // one entry per leaf column in that order; a null entry is shown as an empty
                // string.
                var subTitleIndex = 0
                columns.forEach { col ->
                    if (col.containsSubTitles()) {
                        col.subTitles!!.forEach {
                            sectionRow.addValue(it, row[subTitleIndex] ?: "")
                            if (chartType != 2) {
                                // The cell text doubles as the key into valueForData, and text
                                // with no entry is tinted as 0.0.
                                sectionRow.applyColorBasedOnIntensity(it, row[subTitleIndex] ?: "", chartData.valueForData[row[subTitleIndex]] ?: 0.0, 1)
                            }
                            subTitleIndex++
                        }
                    } else {
                        sectionRow.addValue(col, row[subTitleIndex] ?: "")
                        subTitleIndex++
                    }
                }
                // The row's first entry, which also fills the first plain column, names the
                // section.
                val section = ZCRMASection(row.first(),  arrayListOf(sectionRow))
                section.isClickable = true
                rows.add(section)
            }

            if (chartType == 2) {
                // Column 0 is skipped, so footerData lines up with the leaf columns after the
                // first: for columns A, B with sub-columns x and y, and C, footer entries 0, 1 and
                // 2 fill x, y and C.
                var mCount = 0
                columns.forEachIndexed { index, title ->
                    if (index > 0) {
                        if (title.containsSubTitles()) {
                            title.subTitles!!.forEach {
                                totalRow.addValue(it, chartData.footerData[mCount], false)
                                mCount++
                            }
                        } else {
                            totalRow.addValue(title, chartData.footerData[mCount], false)
                            mCount++
                        }
                    }
                }
            }

            val totalSection = if (chartType == 2) {
                ZCRMASection(context.getString(R.string.zcrma_total), arrayListOf(totalRow)).apply {
                    this.isClickable = false
                }
            } else {
                null
            }

            val zChartStateManager = ZChartStateManager.getInstance()
            // Only chart type 2 has a total section, passed to the three-argument constructor;
            // other types get a table without one.
            val tableData = totalSection?.let {
                ZCRMATableData(columns,rows, it)
            }?: ZCRMATableData(columns,rows)
            val surfaceColor = getAttributeColor(context.contextThemeWrapper, R.attr.componentCardBackgroundColor)
            // A cohort-specific palette is preferred, and the general chart palette is used when
            // none is returned; only its first colour is taken as the strongest intensity.
            val colorPalette = zChartStateManager.getCohortColorPalette(context, zChartId, 1) ?: zChartStateManager.getColorPalette(context, zChartId, 1)
            tableData.setIntensityColors(1, surfaceColor, colorPalette.first())
            tableData.shouldCalculateColorForNegativeValue = false
            return CohortChartData(
                tableData,
                chartData.apiNameForHeaders,
                chartData.apiNameForData,
                chartData.valueForData,
                chartData.criteriaFormula,
                chartData.criteriaFormulaLabel,
                criteriaChunkPosition,
                chartData.yAxisVsAggregationType,
                chartData.metricNameVsAggregateName,
                heatmapHeaderSet
            )

        }
    }
}
