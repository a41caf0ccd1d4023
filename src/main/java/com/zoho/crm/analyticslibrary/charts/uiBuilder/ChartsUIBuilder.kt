/*
 * Builds the Android view for a chart component. Table data becomes a ZCRMATableView, and every
 * other data type is passed to ZChartBaseBuilder. For tables, selecting a cell broadcasts report
 * parameters through Reports and tooltip rows through ToolTip. The report parameters carry a
 * record count when the first aggregation is a count. Clearing a selection empties the report
 * cache and sends a "reportsCancel" local broadcast. Overview mode puts the table in a
 * height-capped NestedScrollView, while other modes put it in a ConstraintLayout whose click
 * clears the selection.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.charts.chartData.TableChartData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.dataClass.ChartDataProvider
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.ZChartBaseBuilder
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getWithIndex
import com.zoho.crm.analyticslibrary.data.getWithValue
import com.zoho.crm.analyticslibrary.data.isAggregationIsCount
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.charts.zcrmatable.theme.ZCRMATableTheme
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import java.lang.ref.WeakReference

class ChartsUIBuilder : UIBuilder<Charts>() {

    /**
     * The first call to getInstance creates the builder, and every later call returns that same
     * object.
     */
    companion object{
        private var instance : ChartsUIBuilder? = null
        fun getInstance(): ChartsUIBuilder {
            if (instance == null) {
                instance = ChartsUIBuilder()
            }
            return instance!!
        }

        /**
         * Height limits by chart type, all with width -1: cartesian types and tables get 350dp,
         * pie, donut and funnel get 300dp, and heatmap gets 400dp.
         */
        val chartTypeVsMaxDimension = hashMapOf(
            HIChartType.SPLINE to Dimension(-1, CommonUtils.dpToPx(350)),
            HIChartType.AREA_SPLINE to Dimension(-1, CommonUtils.dpToPx(350)),
            HIChartType.COLUMN to Dimension(-1, CommonUtils.dpToPx(350)),
            HIChartType.COLUMN_STACKED to Dimension(-1, CommonUtils.dpToPx(350)),
            HIChartType.COLUMN_STACKED_100PERCENT to Dimension(-1, CommonUtils.dpToPx(350)),
            HIChartType.BAR to Dimension(-1, CommonUtils.dpToPx(350)),
            HIChartType.BAR_STACKED to Dimension(-1, CommonUtils.dpToPx(350)),
            HIChartType.BAR_STACKED_100PERCENT to Dimension(-1, CommonUtils.dpToPx(350)),
            HIChartType.PIE to Dimension(-1, CommonUtils.dpToPx(300)),
            HIChartType.DONUT to Dimension(-1, CommonUtils.dpToPx(300)),
            HIChartType.FUNNEL to Dimension(-1, CommonUtils.dpToPx(300)),
            HIChartType.HEATMAP to Dimension(-1, CommonUtils.dpToPx(400)),
            HIChartType.TABLE to Dimension(-1, CommonUtils.dpToPx(350))
        )

    }

    override fun getChartView(
        context: Context,
        chart: Charts,
        chartType: Any,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        // The branch depends on the data stored under chart.chartType, not on the chartType
        // argument. For any value other than TableChartData, the casts to ZChartsData and
        // HIChartType throw if the value or the argument has another type.
        return when(chart.componentViewData[chart.chartType]){
            is TableChartData -> getTableView(chart.name, chart.componentViewData[chart.chartType] as TableChartData, HIChartType.TABLE, context, viewType)
            else -> getZChartView(context, chart, chart.componentViewData[chart.chartType] as ZChartsData, chartType as HIChartType, viewType)
        }
    }

    /**
     * Finds the section titled xAxisValue; the !! throws if there is none. Values are read from
     * the column titled yAxisValueInGrid. With a row value, the result is the cell of the first
     * row whose yAxisTitle column matches, and toInt throws on non-numeric text. Without one,
     * every parseable cell in the section is summed, so cells "3", "x" and "5" give 8.
     */
    private fun calculateRecordCountData(
        viewData: TableChartData,
        xAxisValue: String?,
        yAxisTitle: ZCRMATableTitle?,
        yAxisValue: String?,
        yAxisValueInGrid: String?
    ): Int{
        var calculatedRecordCount = 0
        val sectionData = viewData.zcrmaTableData.sections.find {
            it.title == xAxisValue
        }!!
        if (yAxisValue != null){
            val rowData = sectionData.rowList.firstOrNull {
                it.dataMap[yAxisTitle] == yAxisValue
            }
            val cellValue = rowData?.dataMap?.getTitle(yAxisValueInGrid)?.run {
                rowData.dataMap[this]
            }
            if (cellValue != null){
                calculatedRecordCount = cellValue.toString().toInt()
            }
        } else {
            sectionData.rowList.forEach {
                val cellValue = it.dataMap.getTitle(yAxisValueInGrid)?.run {
                    it.dataMap[this]
                }
                if (cellValue != null){
                    cellValue.toString().toIntOrNull()?.let { count -> calculatedRecordCount += count }
                }
            }
        }
        return calculatedRecordCount
    }

    /**
     * Matches the TABLE height in chartTypeVsMaxDimension and serves as the overview height cap.
     */
    private fun getDefaultDimensionForTable(): Dimension {
        return Dimension(-1, CommonUtils.dpToPx(350))
    }

    /**
     * Counts one line per section plus each row after a section's first. Two sections with 3 and 1
     * rows give 2 + 2 + 0 = 4 lines, so the height is 55 + 52×4 + 55 = 318dp.
     */
    private fun getDimensionForTable(viewData: TableChartData): Dimension {
        var count = viewData.zcrmaTableData.sections.size
        viewData.zcrmaTableData.sections.forEach {
            count += it.rowList.size - 1
        }
        val height = CommonUtils.dpToPx(55) + CommonUtils.dpToPx(52) * count + CommonUtils.dpToPx(55)
        return Dimension(CommonUtils.dpToPx(500), height)
    }

    private fun getTableView(
        title: String,
        viewData: TableChartData,
        chartType: HIChartType,
        context: Context,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        val theme: ZCRMATableTheme = CommonUtils.getZCRMATableTheme(context, viewType)
        val dimension = getDimensionForTable(viewData)
        val tableView = ZCRMATableView(context, theme)
        tableView.isNestedScrollingEnabled = true
        // Tooltips are enabled only in the detail view.
        tableView.isTooltipEnabled = viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW

        tableView.data = viewData.zcrmaTableData

        // Runs each time a cell or section label is selected.
        tableView.dataListener {
            sectionTitle, sectionValue, categoryCellInfo,
            rowLabel, rowValue, rowCount, cellInfo,isXAxisLabel ->
            val apiNameToLabelMap = WeakReference(viewData.apiNameToLabelMap).get()
            val labelVsValueMap = WeakReference(viewData.labelVsValueMap).get()
            StringBuilder().apply {
                append(" ").append(sectionTitle).append(" ").append(context.getString(
                    R.string.zcrma_is)).append(" ")
                append(if(sectionValue == "\${EMPTY}") context.getString(
                    R.string.zcrma_empty) else sectionValue)
                if (rowLabel !=null && rowValue != null){
                    append(" ").append(context.getString(R.string.zcrma_and)).append(" ")
                        .append(rowLabel).append(" ").append(context.getString(
                            R.string.zcrma_is)).append(" ").append(rowValue)
                }
            }
            // The report is broadcast only when both maps are present. Any lookup that misses
            // falls back to the literal "${EMPTY}" marker, and that marker is shown to the user as
            // the localized "empty" text.
            if (apiNameToLabelMap != null && labelVsValueMap != null){
                Reports.broadcastData(
                    context,
                    title,
                    Reports.Companion.ReportsParam(
                        primaryAPIName = sectionTitle?.title?.let { labelVsValueMap[it] } ?: "\${EMPTY}",
                        primaryAPILabel = sectionTitle?.title ?: "\${EMPTY}",
                        primaryValue = apiNameToLabelMap[ChartDataProvider.XCategory(sectionValue.toString(), cellInfo?.sectionId)] ?: "\${EMPTY}",
                        primaryValueLabel = if (sectionValue == "\${EMPTY}") context.getString(R.string.zcrma_empty) else sectionValue.toString(),
                        secondaryAPIName = rowLabel?.title?.let { labelVsValueMap[it] } ?: "\${EMPTY}",
                        secondaryAPILabel = rowLabel?.title ?: "\${EMPTY}",
                        secondaryValue = rowValue?.let { apiNameToLabelMap[ChartDataProvider.XCategory(rowValue.toString(), cellInfo?.cellId)] } ?: "\${EMPTY}",
                        secondaryLabel = rowValue?.toString() ?: "\${EMPTY}",
                    ).also { reportsParams ->
                        with(viewData){
                            // A record count is attached only when the first aggregation is a
                            // count. The count column's title comes from mapping the "COUNT" entry
                            // back through labelVsValueMap, and the !! throws if that entry is
                            // missing.
                            if (yAxisVsAggregationType.isNotEmpty() && yAxisVsAggregationType.getWithIndex(0).isAggregationIsCount()){
                                reportsParams.recordCount = RecordCount(
                                    calculateRecordCountData(this ,sectionValue?.toString() , rowLabel,rowValue?.toString(),
                                        this.labelVsValueMap.getWithValue(yAxisVsAggregationType.getWithValue("COUNT")!!).toString()))
                            }
                        }
                    }
                );
            }
            val tooltipDataSet = ToolTipDataSet(
                sectionValue.toString(),
                ArrayList<ToolTipRow>().let {
                    // The section must match both the selected title and the selected section id.
                    // If none matches, the listener returns before any tooltip is broadcast,
                    // although the report may already have been sent.
                    val section = viewData.zcrmaTableData.sections.find { section ->
                        section.title == sectionValue && section.id == cellInfo?.sectionId
                    }
                    if (section == null){
                        return@dataListener
                    }
                    val totalAggregateEntry = viewData.sectionVsTotalAggregate?.entries?.find { entry ->
                            entry.key.label == section.title && entry.key.value == section.id }
                    // A tap on a section label (rowCount null) that has a total aggregate gives a
                    // single row made of the first header title and the total. In every other
                    // case, the row at rowCount (or 0) lists each of its columns, with missing
                    // values shown as "0". An out-of-range index leaves the list empty.
                    if (totalAggregateEntry != null && rowCount == null){
                        it.add(ToolTipRow.Default(viewData.zcrmaTableData.headers.first().title, totalAggregateEntry.value.label));
                    }
                    else {
                        section.rowList.getOrNull(rowCount ?: 0)?.dataMap?.let { dataMap ->
                            dataMap.keys.forEach { key ->
                                it.add(ToolTipRow.Default(key.title, dataMap[key]?.toString() ?: "0"));
                            }
                        }
                    }
                    it as ArrayList<ToolTipRow>
                }
            ).also {
                // Takes its value from the first tooltip row's label; with no rows it becomes the
                // text "null".
                it.aggregateLabel = (it.params.getOrNull(0) as? ToolTipRow.Default)?.label.toString()
            }
            ToolTip.broadcastData(context,tooltipDataSet);
        }
        // Undoes the report side of a selection so listeners can drop their filtered state.
        tableView.onUnSelectData {
            Reports.clearReportsCache();
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"));
        }
        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW){
            // A table shorter than the 350dp default gets 25dp of padding; otherwise the height is
            // capped at 350dp and the scroll view scrolls. For example, 318dp becomes 343dp, and
            // 500dp becomes 350dp.
            val chartDimensionHeight = if (dimension.height < (getDefaultDimensionForTable().height))   dimension.height + CommonUtils.dpToPx(25) else getDefaultDimensionForTable().height;
            tableView.layoutParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT , chartDimensionHeight).apply {
                setMargins(CommonUtils.dpToPx(8), 0 , CommonUtils.dpToPx(8), 0)
            };
            val linearLayout = LinearLayout(context).apply {
                id = View.generateViewId()
                layoutParams = FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, chartDimensionHeight)
                addView(tableView)
            }
            return NestedScrollView(context).apply {
                id = View.generateViewId();
                layoutParams = ConstraintLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, chartDimensionHeight).apply {
                    setMargins(CommonUtils.dpToPx(8), 0 , 0, 0)
                };
                addView(linearLayout);
            }
        } else {
            // The table keeps its computed height while that height is below 70% of the screen
            // height, for example under 1400px on a 2000px screen. Beyond that it fills its
            // parent.
            val chartDimensionHeight = if (dimension.height < context.resources.displayMetrics.heightPixels * 0.70)   dimension.height else ConstraintLayout.LayoutParams.MATCH_PARENT;
            return tableView.apply {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, chartDimensionHeight)
            }.run {
                ConstraintLayout(context).apply {
                    id = View.generateViewId()
                    layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,  ConstraintLayout.LayoutParams.MATCH_PARENT)
                    addView(tableView)
                    // The set is cloned after addView so it includes the table. It then centres
                    // the table horizontally and pins its top to the container's top.
                    ConstraintSet().also {
                        it.clone(this)
                        it.centerHorizontally(tableView.id, id)
                        it.connect(tableView.id, ConstraintSet.TOP, id,ConstraintSet.TOP)
                        it.applyTo(this)                    }
                    // A tap on the container outside the table clears the table's selection, the
                    // report cache and the listeners' report state.
                    setOnClickListener {
                        tableView.removeAllModifications()
                        Reports.clearReportsCache();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"));
                    }
                }
            }
        }
    }

    /**
     * Searches the keys in order and returns the first whose title equals s, or null when none
     * does.
     */
    private fun Map<ZCRMATableTitle, CharSequence>.getTitle(s: String?): ZCRMATableTitle? {
        this@getTitle.keys.forEach {
            if (it.title == s){
                return it
            }
        }
        return null
    }

    private fun getZChartView( context: Context, viewData: ZCRMChart, chartData: ZChartsData, chartType: HIChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        return ZChartBaseBuilder.getChartView(context,viewData,chartData , chartType, viewType)
    }

    /**
     * Returns a fixed 500×350dp whatever the data or chart type, unlike the row-based size used
     * for tables.
     */
    override fun getDimension(viewData: Any, chartType: Any): Dimension {
        return Dimension(CommonUtils.dpToPx(500), CommonUtils.dpToPx(350))
    }
}
