/*
 * Builds Android views for KPI charts from a KPIChart's KPIChartData, in either a compact overview
 * form or a detail form. getChartView (and getUIView, which forwards to it) casts the chart type,
 * computes a Dimension and hands off to getOverView or getDetailedView. Each of these builds a
 * ZCRMKPI, gives it one row or all rows depending on the KPI type, and styles it through
 * applyChartTheme. In the detail form, click and deselect callbacks push report and tooltip data
 * out through Reports, ToolTip and local "reportsCancel" broadcasts. The overview form wraps the
 * KPI in a LinearLayout inside a NestedScrollView, with heights capped per type by
 * chartTypeVsMaxDimension.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder

import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.KPIChart
import com.zoho.crm.analyticslibrary.charts.chartData.KPIChartData
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.data.isAggregationIsCount
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.utility.DurationSelectorDialog
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.TextAlignment
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.kpi.ZCRMKPI
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMKPIType

import kotlin.math.min

class KPIChartUIBuilder : UIBuilder<KPIChart>() {

    /**
     * chartType must be a ZCRMKPIType, or the cast throws. componentViewData must be non-null
     * because of the !! below. Any viewType other than OVERVIEW, DETAIL_VIEW included, leads to
     * the detail form.
     */
    override fun getChartView(
        context: Context,
        chart: KPIChart,
        chartType: Any,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        val data = chart.componentViewData!!
        val tempChartType = chartType as ZCRMKPIType
        val dimension = getDimension(data, chartType)
        return if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            getOverView(context, data, chart.name, dimension, tempChartType)
        } else {
            getDetailedView(context, chart.name, data, dimension, tempChartType)
        }
    }

    /**
     * STANDARD, GROWTH_INDEX and BASIC show only the first row in FULL_VIEW/NEW mode. Every other
     * type shows all rows in PREVIEW/OLD mode, with a footnote built from the first row's
     * comparedToLabel. Both branches call first(), so zcrmKPIRows must not be empty.
     */
    private fun getDetailedView(
        context: Context,
        title: String,
        viewData: KPIChartData,
        dimension: Dimension?,
        chartType: ZCRMKPIType
    ): View {
        val view: ZCRMKPI
        if (chartType == ZCRMKPIType.STANDARD || chartType == ZCRMKPIType.GROWTH_INDEX || chartType == ZCRMKPIType.BASIC) {
            view = ZCRMKPI(context, title, chartType, ZCRMStyle.FULL_VIEW, ZCRMMode.NEW)
            view.setData(viewData.zcrmKPIRows.first())
        } else {
            view = ZCRMKPI(context, title, chartType, ZCRMStyle.PREVIEW, ZCRMMode.OLD)
            view.setData(viewData.zcrmKPIRows)
            view.footNote = context.getString(R.string.zcrma_compared_with) + " " + viewData.zcrmKPIRows.first().comparedToLabel
        }
        view.setBackgroundColor(Color.TRANSPARENT)
        view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // applyChartTheme casts the view back to ZCRMKPI and picks the detail theme attribute
        // here, because DETAIL_VIEW is passed explicitly.
        applyChartTheme(context, view, chartType, CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW)
        view.hideTitle = true
        // The cache is cleared before each selection so that only the tapped row's report is
        // broadcast. When the row is null, the elvis branch sends "reportsCancel" instead, because
        // the let block returns Unit whenever the row is present.
        view.onRowClickListener = { _, row ->
            Reports.clearReportsCache()
            row?.let {
                // kpiRowReports is indexed by the row's position in zcrmKPIRows, so the two lists
                // must stay parallel.
                val tempData = viewData.kpiRowReports[getRowPosition(viewData.zcrmKPIRows, row)]
                // For count aggregations, values are parsed as doubles and truncated, for example
                // "12.0" becomes 12. A non-numeric string gives a null count.
                if (viewData.yAxisAggregationType.isAggregationIsCount()) {
                    tempData.recordCount = RecordCount(
                        it.displayValue.toDoubleOrNull()?.toInt(),
                        it.comparedToValue?.toDoubleOrNull()?.toInt()
                    )
                }
                Reports.broadcastData(context, title, tempData)
                sendToolTipBroadcast(context, it, viewData, chartType)
            } ?: LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
        }
        // Tapping the compared-to area always broadcasts the shared prevReports object, which must
        // be non-null. Its recordCount is overwritten on each tap. Here the cache is cleared only
        // when no row is given.
        view.onComparedToClickListener = { _, row ->
            row?.let {
                val tempData = viewData.prevReports!!
                if (viewData.yAxisAggregationType.isAggregationIsCount()) {
                    // The lookup is keyed by the row object itself. A missing entry yields
                    // RecordCount(null).
                    tempData.recordCount = RecordCount(viewData.kpiRowVsRecordCount[it]?.pRecordCount)
                }
                Reports.broadcastData(context, title, tempData)
                // The tooltip pairs the second toolTipTitle label, which must be non-null because
                // of the !!, with the row's compared-to value, or "0" when that value is absent.
                ToolTip.broadcastData(
                    context,
                    ToolTipDataSet(
                        viewData.toolTipLabel,
                        arrayListOf(
                            ToolTipRow.Default(
                                label = viewData.toolTipTitle.second!!,
                                value = it.comparedToValue ?: "0"
                            )
                        )
                    )
                )
            } ?: run {
                Reports.clearReportsCache()
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
            }
        }

        // Deselecting clears the view's own selection first, then drops cached reports and tells
        // listeners to cancel.
        view.onDeselectRowListener = {
            view.deSelectAllViews()
            Reports.clearReportsCache()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
        }
        return view
    }

    /**
     * A row matches when both displayLabel and displayValue are equal, and the first match wins.
     * Two rows with the same label and value therefore both map to the earlier index. If neither
     * check finds the row, the result is -1.
     */
    private fun getRowPosition(data: List<ZCRMKPIRow>, row: ZCRMKPIRow): Int {
        data.forEachIndexed { index, kpiRow ->
            if (kpiRow.displayLabel == row.displayLabel && kpiRow.displayValue == row.displayValue) return index
        }
        return data.indexOf(row)
    }

    /**
     * SCORECARD and RANKINGS rows, when the reports hold more than one duration, let the user pick
     * a duration before the tooltip is sent. Every other case, a null chartType included, builds
     * the tooltip straight from the row. BASIC charts send no tooltip at all.
     */
    private fun sendToolTipBroadcast(
        context: Context,
        row: ZCRMKPIRow,
        viewData: KPIChartData,
        chartType: ZCRMKPIType?
    ) {
        if (chartType in arrayOf(ZCRMKPIType.SCORECARD, ZCRMKPIType.RANKINGS) && Reports.isReportsContainsMultiDuration()) {
            // The callback runs only after the user picks a duration, so no tooltip is broadcast
            // until then. The chosen duration is also stored on Reports.reportsData.
            DurationSelectorDialog(context.contextThemeWrapper) {
                Reports.reportsData.duration = it
                // Duration 1 shows the compared-to period
                val tooltipData = ToolTipRow.Default(
                    label = if (it == 1) viewData.toolTipTitle.second
                        ?: "" else viewData.toolTipTitle.first,
                    value = when (it) {
                        // With duration 1, the tooltip shows the compared-to value, and "0" when
                        // it is missing. Any other duration shows the row's current displayValue.
                        1 -> row.comparedToValue ?: "0"
                        else -> row.displayValue
                    }
                )
                ToolTip.broadcastData(context, ToolTipDataSet(viewData.toolTipLabel, arrayListOf(tooltipData)))
            }.show()
        } else {
            // The label falls back to the first toolTipTitle entry when the row has no
            // displayLabel.
            val tooltipData = ToolTipRow.Default(
                label = row.displayLabel ?: viewData.toolTipTitle.first,
                value = row.displayValue
            )
            if (chartType != ZCRMKPIType.BASIC) {
                ToolTip.broadcastData(context, ToolTipDataSet(viewData.toolTipLabel, arrayListOf(tooltipData)))
            }
        }
    }

    /**
     * Every type uses PREVIEW/OLD mode here. The single-row types only add 8dp of horizontal
     * padding. The final height is the smaller of the type's cap and the computed dimension. For
     * example, STANDARD computes 130dp against a 120dp cap and gets 120dp, and RANKINGS with 4
     * rows computes 50 + 4 × 35 = 190dp, under its 350dp cap.
     */
    private fun getOverView(
        context: Context,
        viewData: KPIChartData,
        title: String,
        dimension: Dimension,
        chartType: ZCRMKPIType
    ): View {
        // chartTypeVsMaxDimension lookups below use !!, so chartType must be one of the five keys
        // in that map.
        val kpiView: ZCRMKPI = ZCRMKPI(context, title, chartType, ZCRMStyle.PREVIEW, ZCRMMode.OLD)
        if (chartType == ZCRMKPIType.STANDARD || chartType == ZCRMKPIType.GROWTH_INDEX || chartType == ZCRMKPIType.BASIC) {
            kpiView.setPadding(dpToPx(8), 0, dpToPx(8), 0)
            kpiView.setData(viewData.zcrmKPIRows.first())
        } else {
            kpiView.setData(viewData.zcrmKPIRows)
            kpiView.footNote = context.getString(R.string.zcrma_compared_with) + " " + viewData.zcrmKPIRows.first().comparedToLabel
        }
        kpiView.setBackgroundColor(Color.TRANSPARENT)
        kpiView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
        // The overview theme uses the card theme attribute and the overview size branch of each
        // type.
        applyChartTheme(context, kpiView, chartType, CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
        kpiView.hideTitle = true
        val chartMinDimension = dimension.height
        // These LinearLayout params replace the ConstraintLayout params set above, because the KPI
        // is added to a LinearLayout.
        kpiView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            min(chartTypeVsMaxDimension[chartType]!!.height, dimension.height)
        )
        // The wrapper LinearLayout and the NestedScrollView each get a generated id and the same
        // capped height as the KPI view.
        val linearLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, min(chartTypeVsMaxDimension[chartType]!!.height, chartMinDimension))
            addView(kpiView)
        }
        return NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, min(chartTypeVsMaxDimension[chartType]!!.height, chartMinDimension))
            addView(linearLayout)
        }
    }

    /**
     * The theme attribute is chartCardTheme for OVERVIEW and chartDetailTheme for any other view
     * type. Shared colours, typefaces and border settings are applied first, and the per-type
     * block below then overrides sizes and typefaces. Reordering these steps would let the shared
     * defaults win. The view must be a ZCRMKPI, or the cast throws.
     */
    @SuppressLint("RestrictedApi")
    internal fun applyChartTheme(
        context: Context,
        view: View,
        chartType: Any?,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        ChartTheme(
            context.contextThemeWrapper
                .getAttributeValue(if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) R.attr.chartCardTheme else R.attr.chartDetailTheme),
            context
        ).apply {
            (view as ZCRMKPI).run {
                comparedToLabelTextColor = dataLabelColor
                comparedToValueTextColor = dataLabelColor
                footNoteTextColor = dataLabelColor
                labelTextColor = dataLabelColor
                selectedBackgroundColor = selectedCellBackgroundColor
                // The rate text is white only for SCORECARD. When chartType is null, rateTextColor
                // keeps whatever value the view already had.
                if (chartType != null) {
                    rateTextColor =
                        if (chartType as ZCRMKPIType != ZCRMKPIType.SCORECARD) dataLabelColor else Color.WHITE
                }
                titleTextColor = dataLabelColor
                valueTextColor = dataLabelColor

                //Setting Typeface
                comparedToLabelTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                comparedToValueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                footNoteTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                labelTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                rateTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                valueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                titleTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)

                //KPI Border
                titleTextSize = 16F
                borderColor = kpiBorderColor
                borderRadius = 100F
                borderWidth = 5
                rippleColor = context.getAttributeColor(R.attr.rippleColor)
                // this@apply reads the ChartTheme's tooltip colours; without the label, these
                // names would resolve to the view's own properties.
                tooltipBackgroundColor = this@apply.tooltipBackgroundColor
                tooltipBorderColor = this@apply.tooltipBorderColor
                separatorColor = kpiBorderColor

                // A null or unlisted type keeps only the shared settings above.
                when (chartType) {
                    ZCRMKPIType.BASIC -> {
                        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                            valueTextSize = 20F
                            valueTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
                        } else valueTextSize = 34F
                    }

                    ZCRMKPIType.STANDARD -> {
                        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                            rateTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            rateTextSize = 14F

                            valueTypeface =
                                FontManager.getFont(context, FontManager.Style.SemiBold)
                            valueTextSize = 20F

                            comparedToValueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            comparedToLabelTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            comparedToLabelTextSize = 12f
                            comparedToValueTextSize = 12f
                        } else {
                            rateTypeface = FontManager.getFont(context, FontManager.Style.Regular)

                            valueTypeface =
                                FontManager.getFont(context, FontManager.Style.SemiBold)
                            comparedToLabelTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
                            comparedToValueTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)

                            valueTextSize = 34F
                            rateTextSize = 24F
                            comparedToLabelTextSize = 18F
                            comparedToValueTextSize = 18F
                        }
                    }

                    // RANKINGS right-aligns values and uses the same rate bar colour in both
                    // forms. In the detail form, the typefaces stay as the shared Regular set and
                    // only the sizes change.
                    ZCRMKPIType.RANKINGS -> {
                        valueTextAlignment = TextAlignment.RIGHT
                        rateBorderRadius = 12F
                        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                            labelTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            labelTextSize = 12f

                            rateTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            rateTextSize = 12F

                            valueTypeface =
                                FontManager.getFont(context, FontManager.Style.SemiBold)
                            valueTextSize = 12F

                            rateBarColor = Color.parseColor("#0584ff")
                        } else {
                            labelTextSize = 14F

                            valueTextSize = 14F
                            rateTextSize = 14F
                            rateBarColor = Color.parseColor("#0584ff")
                        }
                    }

                    // The SCORECARD rate border radius comes from a dimension resource, so it is
                    // in pixels for the current density.
                    ZCRMKPIType.SCORECARD -> {
                        valueTextAlignment = TextAlignment.LEFT
                        rateBorderRadius =
                            context.resources.getDimension(R.dimen.kpiScoreCardBorderRadius)
                        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                            labelTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            labelTextSize = 12F

                            rateTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            rateTextSize = 12F

                            valueTypeface =
                                FontManager.getFont(context, FontManager.Style.SemiBold)
                            valueTextSize = 12F

                            comparedToLabelTextSize = 12f
                            comparedToValueTextSize = 12f
                        } else {
                            labelTextSize = 14F
                            valueTextSize = 14F
                            rateTextSize = 14F

                            comparedToLabelTextSize = 14F
                            comparedToValueTextSize = 14F
                        }
                    }

                    // Unlike the other types, GROWTH_INDEX tests for DETAIL_VIEW, so every other
                    // view type falls to the overview sizes. Here the rate is set larger than the
                    // value, at 34 against 24 in detail and 20 against 14 otherwise.
                    ZCRMKPIType.GROWTH_INDEX -> {
                        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW) {
                            valueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            rateTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
                            comparedToLabelTypeface =
                                FontManager.getFont(context, FontManager.Style.SemiBold)
                            comparedToValueTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)

                            rateTextSize = 34F
                            valueTextSize = 24F
                            comparedToLabelTextSize = 18F
                            comparedToValueTextSize = 18F
                        } else {
                            rateTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
                            rateTextSize = 20F

                            valueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            valueTextSize = 14F

                            comparedToValueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
                            comparedToLabelTypeface = FontManager.getFont(context, FontManager.Style.Regular)

                            comparedToLabelTextSize = 12F
                            comparedToValueTextSize = 12F
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * This is a typed entry point that simply forwards to getChartView.
     */
    fun getUIView(
        context: Context,
        chart: KPIChart,
        chartType: ZCRMKPIType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        return getChartView(context, chart, chartType, viewType)
    }

    /**
     * The width is always -1, and heights are in pixels. BASIC is 100dp, and STANDARD and
     * GROWTH_INDEX are 130dp. RANKINGS is 50dp plus 35dp per row, and any other type, SCORECARD
     * and null included, is 100dp plus 35dp per row. For example, a SCORECARD with 8 rows computes
     * 100 + 8 × 35 = 380dp, which the overview caps at 350dp.
     */
    override fun getDimension(viewData: Any, chartType: Any): Dimension {
        // This statement-level cast throws unless viewData is a KPIChartData, and it smart-casts
        // viewData for the row counts below.
        viewData as KPIChartData
        return when (chartType as ZCRMKPIType?) {
            ZCRMKPIType.BASIC -> Dimension(-1, dpToPx(100))
            ZCRMKPIType.GROWTH_INDEX -> Dimension(-1, dpToPx(130))
            ZCRMKPIType.STANDARD -> Dimension(-1, dpToPx(130))
            ZCRMKPIType.RANKINGS -> Dimension(
                -1,
                dpToPx(50) + (viewData.zcrmKPIRows.size * dpToPx(35))
            )

            else -> Dimension(
                -1,
                dpToPx(100) + (viewData.zcrmKPIRows.size * dpToPx(35))
            )
        }
    }

    companion object {
        private var instance: KPIChartUIBuilder? = null
        /**
         * This holds the per-type height caps used by getOverView, converted to pixels once when
         * the companion is initialised. Types missing from the map make the overview's !! lookups
         * throw.
         */
        val chartTypeVsMaxDimension = hashMapOf(
            ZCRMKPIType.STANDARD to Dimension(-1, dpToPx(120)),
            ZCRMKPIType.SCORECARD to Dimension(-1, dpToPx(350)),
            ZCRMKPIType.RANKINGS to Dimension(-1, dpToPx(350)),
            ZCRMKPIType.GROWTH_INDEX to Dimension(-1, dpToPx(100)),
            ZCRMKPIType.BASIC to Dimension(-1, dpToPx(100))
        )


        /**
         * The builder is created on the first call and the same builder is returned afterwards.
         */
        fun getInstance(): KPIChartUIBuilder {
            if (instance == null) instance = KPIChartUIBuilder()
            return instance!!
        }
    }
}
