/*
 * Builds the view for a cohort chart as a ZCRMATableView, themed from CommonUtils with a cohort
 * border colour and centred headers. In OVERVIEW mode it returns the table at a fixed height
 * inside a LinearLayout wrapped in a NestedScrollView, and no selection listeners are set up. In
 * other modes it sends the tapped cell to Reports and ToolTip as broadcasts, and clears the
 * reports cache with a "reportsCancel" broadcast when the cell is unselected or the background is
 * tapped. The table is only added to its ConstraintLayout parent after the parent's first layout
 * pass. getDimension estimates the table height from its section and row counts, and both view
 * modes use that estimate.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder

import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Cohort
import com.zoho.crm.analyticslibrary.charts.chartData.CohortChartData
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getWithValue
import com.zoho.crm.analyticslibrary.data.isAggregationIsCount
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView

class CohortUIBuilder : UIBuilder<Cohort>() {

    companion object {

        /**
         * Starts null and is filled by the first getInstance call, so every later call gets the
         * same builder.
         */
        private var instance: CohortUIBuilder? = null
        fun getInstance(): CohortUIBuilder {

            if (instance == null) {
                instance = CohortUIBuilder()
            }

            return instance!!

        }

        /**
         * In overview mode this 350dp height is the cap; a table whose estimated height is below
         * it gets 25dp more instead.
         */
        private val mDefaultTableHeight = Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(350))

    }

    override fun getChartView(context: Context, chart: Cohort, chartType: Any, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {

        // The cast requires componentViewData to be a CohortChartData; any other type throws
        // ClassCastException.
        val chartData = chart.componentViewData as CohortChartData
        val cohortViewData = chartData
        val chartName = chart.name

        val zcrmaTableTheme = CommonUtils.getZCRMATableTheme(context, viewType).run {
            borderColor = context.contextThemeWrapper.getAttributeColor(R.attr.cohortBorderColor)
            headerGravity = Gravity.CENTER

            this
        }

        val zcrmaTableView = ZCRMATableView(context, zcrmaTableTheme).run {
            // Tooltips are turned on only for DETAIL_VIEW, so in other modes cell taps show no
            // tooltip from the table itself.
            this.isTooltipEnabled = viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW
            this.data = cohortViewData.zcrmaTableData
            this.showBorder = false
            this.descriptionAlignment =Gravity.CENTER

            calculateTextColor = {
                CommonUtils.getLabelColor(context, it)
            }

            this
        }

        val dimension = getDimension(chartData, chartType)

        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {

            // Example: one section with 3 rows gives getDimension 104 + 3×52 = 260dp, which is
            // below 350dp, so the table is 285dp; a 400dp estimate is capped at 350dp.
            val tableHeight = if (dimension.height < mDefaultTableHeight.height) {
                dimension.height + CommonUtils.dpToPx(25)
            } else {
                mDefaultTableHeight.height
            }

            zcrmaTableView.layoutParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, tableHeight).apply {
                this.setMargins(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0)
            }

            // The overview view returns here, so none of the data, unselect or layout listeners
            // below are attached in this mode.
            return LinearLayout(context).apply {
                id = View.generateViewId()
                layoutParams = FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, tableHeight)
                addView(zcrmaTableView)
            }.run {
                NestedScrollView(context).apply {
                    id = View.generateViewId()
                    layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, tableHeight).apply {
                        setMargins(CommonUtils.dpToPx(8), 0, 0, 0)
                    }
                    addView(this@run)
                }
            }

        }

        // The estimated height is kept only if it is under 70% of the screen height in pixels. The
        // global layout listener below later replaces these params with the parent's measured
        // height.
        val tableHeight = if (dimension.height < (context.resources.displayMetrics.heightPixels * 0.7)) dimension.height else ConstraintLayout.LayoutParams.MATCH_PARENT

        zcrmaTableView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, tableHeight).apply {
            this.setMargins(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0)
        }

        // A tapped column found in heatmapHeaders is handled as a cohort cell. Any other column is
        // handled as a plain table column, and its record count is looked up separately.
        zcrmaTableView.dataListener { verticalAxis, verticalAxisApi, _, horizontalAxis, value, verticalIndex, _ ->

            if (horizontalAxis in cohortViewData.heatmapHeaders) {

                // "${EMPTY}" marks a missing api name or an empty group value
                val columnAccessor = cohortViewData.apiNameForHeaders[verticalAxis?.title] ?: "\${EMPTY}"

                val group = verticalAxis?.title ?: "\${EMPTY}"

                val rowAccessor = cohortViewData.apiNameForData[verticalAxisApi] ?: "\${EMPTY}"

                // The placeholder is shown to the user as the localized empty-value text rather
                // than as the raw token.
                val label = if (verticalAxisApi == "\${EMPTY}") {
                    context.getString(R.string.zcrma_empty)
                } else verticalAxisApi.toString()

                val reportsParam = Reports.Companion.ReportsParam(
                    primaryAPIName = columnAccessor,
                    primaryAPILabel = group,
                    primaryValue = rowAccessor,
                    primaryValueLabel = label,
                    secondaryAPIName = cohortViewData.criteriaFormula,
                    secondaryAPILabel = cohortViewData.criteriaFormulaLabel,
                    secondaryValue = horizontalAxis?.title ?: "\${EMPTY}",
                    recordCount = RecordCount()
                )

                // The record count is taken from the cell value when the aggregate at chunk position 1 is a count
                val aggregateHeader = cohortViewData.criteriaChunkPosition.getWithValue(1)
                // Only the aggregate at chunk position 1 is checked here. When it is a count, the
                // cell value is mapped through valueForData and converted to Int, which yields a
                // null count if the value has no entry.
                if (cohortViewData.yAxisVsAggregationType[aggregateHeader?.title].isAggregationIsCount()) {
                    reportsParam.recordCount = RecordCount(cohortViewData.valueForData[value]?.toInt())
                }

                // This requires verticalAxis to be a key of criteriaChunkPosition, because the !!
                // throws otherwise.
                Reports.broadcastData(context, chartName, reportsParam, cohortViewData.criteriaChunkPosition[verticalAxis]!!)

                if (horizontalAxis != null && value != null) {

                    // An empty cell value is shown as "0" in the tooltip; a null value skips the
                    // tooltip entirely.
                    val value = if (value == "") {
                        "0"
                    } else {
                        value
                    }

                    val toolTipRow = ToolTipRow.Default(horizontalAxis.title, value)

                    ToolTip.broadcastData(context, ToolTipDataSet(verticalAxisApi.toString(), arrayListOf(toolTipRow)))
                }
            } else {

                val columnAccessor = cohortViewData.apiNameForHeaders[verticalAxis?.title] ?: "\${EMPTY}"

                val group = verticalAxis?.title ?: "\${EMPTY}"

                val rowAccessor = cohortViewData.apiNameForData[verticalAxisApi] ?: "\${EMPTY}"

                val label = if (verticalAxisApi == "\${EMPTY}") {
                    context.getString(R.string.zcrma_empty)
                } else verticalAxisApi.toString()

                val reportsParam = Reports.Companion.ReportsParam(
                    primaryAPIName = columnAccessor,
                    primaryAPILabel = group,
                    primaryValue = rowAccessor,
                    primaryValueLabel = label,
                    secondaryAPILabel = horizontalAxis?.title ?: "\${EMPTY}"
                )

                // The count aggregate's name is turned into a column title through
                // apiNameForHeaders, falling back to metricNameVsAggregateName. The count is then
                // read from that column in the tapped row of the section whose title matches
                // verticalAxisApi. A cell "12.0" parses to 12, while a non-numeric or missing cell
                // leaves the count null.
                getRecordCountAggregateName(cohortViewData)?.let {
                    val columnEquivalentOfAggregateName = cohortViewData.apiNameForHeaders.getWithValue(it) ?: cohortViewData.metricNameVsAggregateName.getWithValue(it)

                    val header = cohortViewData.zcrmaTableData.headers.find { zcrmaTableTitle ->
                        zcrmaTableTitle.title == columnEquivalentOfAggregateName
                    }

                    val data = cohortViewData.zcrmaTableData.sections.find { zcrmaSection ->
                        zcrmaSection.title == verticalAxisApi
                    }?.rowList?.get(verticalIndex ?: 0)

                    val recordCount = data?.dataMap?.get(header)?.toString()?.toDoubleOrNull()?.toInt()
                    reportsParam.recordCount = RecordCount(recordCount)
                }

                // A column that is not in criteriaChunkPosition is reported at group position 0.
                val groupPosition = cohortViewData.criteriaChunkPosition[horizontalAxis] ?: 0

                Reports.broadcastData(context, chartName, reportsParam, groupPosition)

                // Without a column or value, the tooltip shows the first column of the section's
                // first row, and an empty or null cell shows "0". This branch requires a section
                // titled verticalAxisApi, because the !! throws otherwise.
                val toolTipRow = if (horizontalAxis == null || value == null) {

                    val firstRowOfGroup = cohortViewData.zcrmaTableData.sections.find { zcrmaSection ->
                        zcrmaSection.title == verticalAxisApi
                    }!!.rowList.first()
                    val label = firstRowOfGroup.dataMap.keys.first().title
                    val value = if (firstRowOfGroup.dataMap[firstRowOfGroup.dataMap.keys.first()] != "") {
                        firstRowOfGroup.dataMap[firstRowOfGroup.dataMap.keys.first()]?.toString() ?: "0"
                    } else {
                        "0"
                    }

                    ToolTipRow.Default(label, value)
                } else {

                    val value = if (value == "") {
                        "0"
                    } else {
                        value
                    }

                    ToolTipRow.Default(horizontalAxis.title, value)
                }

                ToolTip.broadcastData(context, ToolTipDataSet(verticalAxisApi.toString(), arrayListOf(toolTipRow)))
            }
        }

        // This clears the same state as a background tap, except that the table modifications are
        // left as they are.
        zcrmaTableView.onUnSelectData {
            Reports.clearReportsCache()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
        }

        val parentView = ConstraintLayout(context).apply {
            this.id = View.generateViewId()
            this.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            // A tap on empty parent area resets the table with removeAllModifications, drops the
            // cached reports and tells listeners to cancel.
            this.setOnClickListener {
                zcrmaTableView.removeAllModifications()
                Reports.clearReportsCache()
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
            }
        }

        // The table is attached once the parent is laid out so it can take the parent's measured height
        parentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {

                // The listener is removed first so it runs only once; a second run would call
                // addView on a table that already has a parent, and Android rejects that.
                parentView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // The table takes the parent's measured height, with an 8dp start margin only.
                zcrmaTableView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, parentView.measuredHeight).apply {
                    this.setMargins(CommonUtils.dpToPx(8), 0, 0, 0)
                }

                parentView.addView(zcrmaTableView)

                // The set is cloned after addView so that it knows about the table, and applyTo
                // then sets both dimensions to MATCH_CONSTRAINT_SPREAD.
                val constraintSet = ConstraintSet()
                constraintSet.clone(parentView)
                constraintSet.constrainWidth(zcrmaTableView.id, ConstraintSet.MATCH_CONSTRAINT_SPREAD)
                constraintSet.constrainHeight(zcrmaTableView.id, ConstraintSet.MATCH_CONSTRAINT_SPREAD)
                constraintSet.applyTo(parentView)

            }

        })

        return parentView
    }

    /**
     * Returns the first aggregation key, in the map's iteration order, whose type is a count,
     * skipping the key at index 1. Example: with keys [sum, countA, countB], countA is skipped and
     * countB is returned. It returns null if no other key is a count.
     */
    fun getRecordCountAggregateName(viewData: CohortChartData): String? {

        val aggregateNames = viewData.yAxisVsAggregationType.keys

        val count = aggregateNames.count()

        for (index in 0 until count) {

            if (index == 1) {
                continue
            }

            val aggregateName = aggregateNames.elementAt(index)

            if (viewData.yAxisVsAggregationType[aggregateName].isAggregationIsCount()) {
                return aggregateName
            }

        }

        return null
    }

    /**
     * Height is 104dp plus 52dp per row; the section count plus each section's rowList size minus
     * one equals the total row count. Example: sections of 3 and 1 rows give 2 + 2 + 0 = 4 rows,
     * so 312dp.
     */
    override fun getDimension(viewData: Any, chartType: Any): Dimension {

        val cohortViewData = viewData as CohortChartData
        val zcrmaTableData = cohortViewData.zcrmaTableData

        var totalRows = 0

        totalRows += zcrmaTableData.sections.size

        zcrmaTableData.sections.forEach { section ->
            totalRows += section.rowList.size - 1
        }

        var height = CommonUtils.dpToPx(104) + CommonUtils.dpToPx(52) * totalRows

        // A chartType equal to the Int 2 adds 55dp; any other value, including non-Int values,
        // adds nothing.
        height += when(chartType) {
            2 -> CommonUtils.dpToPx(55)
            else -> 0
        }

        return Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, height)
    }

    /**
     * Passes all arguments unchanged to getChartView.
     */
    fun getUIView(context: Context, chart: Cohort, chartType: Any, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        return this.getChartView(context, chart, chartType, viewType)
    }

}
