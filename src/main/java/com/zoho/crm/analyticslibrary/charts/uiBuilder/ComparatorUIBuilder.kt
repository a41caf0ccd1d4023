/*
 * Builds comparator chart views for the analytics screens from a chart's componentViewData.
 * getChartView picks an OLD or NEW comparator mode by counting chunks or groupings, then attaches
 * an adapter that maps each chunk and group cell to its entry in the flat chunkData list. It
 * styles the view for its type and mode, then wraps it in one of two layouts: a height-capped
 * scrolling overview, or a detail layout whose cell taps broadcast report drill-down parameters
 * and a tooltip. Deselecting a cell or tapping the detail background clears the report cache and
 * broadcasts "reportsCancel". getDimension supplies the height estimate that both wrappers use.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder

import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ComparatorChart
import com.zoho.crm.analyticslibrary.charts.chartData.ComparatorChartData
import com.zoho.crm.analyticslibrary.charts.dataClass.ComparatorDataProvider
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.data.isAggregationIsCount
import com.zoho.crm.analyticslibrary.database.photoProvider.PhotoCallBack
import com.zoho.crm.analyticslibrary.database.photoProvider.ZCRMUserPhotoProvider
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.Reports.Companion.ReportsParam
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.FontManager.Style
import com.zoho.crm.analyticslibrary.uiComponents.utility.DurationSelectorDialog
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.TextAlignment
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.comparator.ZCRMChunkData
import com.zoho.crm.charts.comparator.ZCRMComparator
import com.zoho.crm.charts.comparator.ZCRMComparatorChunk
import com.zoho.crm.charts.comparator.ZCRMComparatorDataAdaptor
import com.zoho.crm.charts.comparator.ZCRMComparatorGroup
import com.zoho.crm.charts.comparator.ZCRMComparatorType
import com.zoho.crm.sdk.android.common.CommonUtil

import kotlin.math.min

/**
 * Callers get a single shared builder through getInstance rather than constructing one per chart.
 */
internal class ComparatorUIBuilder: UIBuilder<ComparatorChart>() {
    companion object {
        /**
         * Created on the first getInstance call and returned on every later call.
         */
        private var instance: ComparatorUIBuilder? = null

        /**
         * Overview height caps, 800dp for each of the three types. getOverView takes the smaller
         * of this cap and getDimension's height. For example, a CLASSIC chart with 10 groups
         * computes 90 + 900 = 990dp, is clamped to 800dp, and its remaining content scrolls inside
         * the NestedScrollView.
         */
        val chartTypeVsMaxDimension = hashMapOf(
            ZCRMComparatorType.SPORT to Dimension(MATCH_PARENT, dpToPx(800)),
            ZCRMComparatorType.CLASSIC to Dimension(MATCH_PARENT, dpToPx(800)),
            ZCRMComparatorType.ELEGANT to Dimension(MATCH_PARENT, dpToPx(800))
        )

        fun getInstance(): ComparatorUIBuilder {
            if (instance == null) {
                instance = ComparatorUIBuilder()
            }
            return instance!!
        }
    }

    /**
     * Requires componentViewData to be non-null, because the !! below throws otherwise. chartType
     * must be a ZCRMComparatorType, or the cast throws ClassCastException.
     */
    override fun getChartView(
        context: Context,
        chart: ComparatorChart,
        chartType: Any,
        viewType: ComponentViewTypeEnum
    ): View {
        val viewData = chart.componentViewData!!
        val name = chart.name
        val usageType = chartType as ZCRMComparatorType
        val dimension = getDimension(viewData, chartType)
        // Mode choice depends on the type. CLASSIC counts chunks, while SPORT and ELEGANT count
        // groupings, and fewer than 3 selects OLD. For example, 2 chunks and 5 groupings give OLD
        // for CLASSIC but NEW for SPORT.
        val comparatorView =
            if (chartType == ZCRMComparatorType.CLASSIC) {
                if (viewData.chunks.size < 3) {
                    ZCRMComparator(context, name, usageType, ZCRMStyle.FULL_VIEW, ZCRMMode.OLD, viewData.comparatorGroupings, viewData.comparatorChunkList)
                } else {
                    ZCRMComparator(context, name, usageType, ZCRMStyle.FULL_VIEW, ZCRMMode.NEW, viewData.comparatorGroupings, viewData.comparatorChunkList)
                }
            } else {
                if (viewData.groupings.size < 3) {
                    ZCRMComparator(context, name, usageType, ZCRMStyle.FULL_VIEW, ZCRMMode.OLD, viewData.comparatorGroupings, viewData.comparatorChunkList)
                } else {
                    ZCRMComparator(context, name, usageType, ZCRMStyle.FULL_VIEW, ZCRMMode.NEW, viewData.comparatorGroupings, viewData.comparatorChunkList)
                }
            }
        // A null grouping label becomes an empty header rather than passing null to the view.
        comparatorView.classicGroupHeaderText = viewData.comparatorGroupings.label ?: ""
        comparatorView.sportsComparatorCornerRadius = context.resources.getDimension(R.dimen.sportsComparatorCornerRadius)

        // The adapter closes over viewData, so every cell lookup reads the same chunks, groupings
        // and chunkData lists that were used to build the view.
        comparatorView.adapter = object : ZCRMComparatorDataAdaptor {
            // Linear scan that returns the index of the first grouping equal to the label, or -1
            // when none matches.
            private fun getGroupingPosition(groupLabel: String): Int {
                viewData.groupings.forEachIndexed { i, o ->
                    if (groupLabel == o) {
                        return i
                    }
                }
                return -1
            }

            override fun dataFor(chunk: ZCRMComparatorChunk, group: ZCRMComparatorGroup): ZCRMChunkData {
                // chunkData is a flat list stored chunk by chunk, so a cell's index is chunkIndex
                // * groupingCount + groupIndex. With chunks [A, B] and groupings [x, y, z], cell
                // (B, y) maps to 1 * 3 + 1 = 4.
                val index = viewData.chunks.indexOf(chunk.label) * viewData.groupings.size + getGroupingPosition(group.label)
                val chunkDetails = viewData.chunkData[index] as ComparatorDataProvider.ChunkDetails
                val chunkData: ZCRMChunkData
                // When a rate is present, rateColor and growth must also be non-null, or the !!
                // throws. The value is truncated to Int in both branches, so a value of 12.9
                // displays as 12.
                if (chunkDetails.chunkData.rate != null) {
                    chunkData = ZCRMChunkData(
                        chunkDetails.chunkData.label,
                        chunkDetails.chunkData.value.toInt(),
                        chunkDetails.chunkData.rate!!,
                        chunkDetails.chunkData.rateColor!!,
                        chunkDetails.chunkData.growth!!
                    )
                } else {
                    chunkData = ZCRMChunkData(
                        chunkDetails.chunkData.label,
                        chunkDetails.chunkData.value.toInt()
                    )
                }
                return chunkData
            }

            override fun groupImageOf(group: ZCRMComparatorGroup, bitMap: (Bitmap) -> Unit) {
                // Only a tag that parses as a Long is used, and it is passed as the user id for a
                // thumbnail profile picture. Any other tag, or a null tag, means the bitMap
                // callback is never invoked for that group.
                if (group.tag != null && group.tag.toString().toLongOrNull() != null) {
                    ZCRMUserPhotoProvider.getInstance().getProfilePicture(context, group.tag.toString().toLongOrNull()!!, CommonUtil.PhotoSize.THUMB, object : PhotoCallBack {
                        // The picture is delivered asynchronously through the callback, which
                        // passes the bitmap on to the comparator.
                        override fun onPhotoReceived(bitmap: Bitmap) {
                            bitMap(bitmap)
                        }

                    })
                }
            }
        }

        // Called after the adapter is assigned, so groupImageOf is available when group images are
        // requested.
        comparatorView.reloadGroupImages()
        comparatorView.groupings.loadingImage
        // Styling runs after construction because it depends on the mode chosen above.
        // viewData.isPicNeeded serves as the user-oriented flag that controls group alignment.
        applyChartTheme(context, comparatorView, usageType, viewData.isPicNeeded, comparatorView.mode, viewType)

        comparatorView.hideTitle = true

        // Only OVERVIEW gets the capped scrolling wrapper; every other view type gets the detail
        // layout with click handling.
        return if (viewType == ComponentViewTypeEnum.OVERVIEW) getOverView(context, comparatorView, name, dimension, usageType) else getDetailedView(context, comparatorView, name, dimension, usageType, viewData)
    }

    /**
     * Shared colours and header settings are applied first, then a branch for each type and mode
     * overrides some of them. The later assignments win, which is why some properties are set
     * twice.
     */
    private fun applyChartTheme(
        context: Context,
        view: ZCRMComparator,
        chartType: ZCRMComparatorType,
        isUserOrientedData: Boolean,
        mode: ZCRMMode,
        viewType: ComponentViewTypeEnum
    ) {
        // The card theme attribute is used for overviews and the detail theme attribute for every
        // other view type.
        val theme = ChartTheme(context.contextThemeWrapper.getAttributeValue(if (viewType == ComponentViewTypeEnum.OVERVIEW) R.attr.chartCardTheme else R.attr.chartDetailTheme), context = context)
        val mainHeaderColor = theme.dataLabelColor
        // Rate text size is 8 on tablets and 18 otherwise; this value is used by every CLASSIC and
        // ELEGANT branch.
        val tagTextSize: Float = if (DeviceDisplayType.isTablet(context)) 8f else 18f
        view.titleTextColor = mainHeaderColor
        view.chunkDataTextColor = mainHeaderColor
        view.chunkTextColor = mainHeaderColor
        view.groupTextColor = mainHeaderColor

        view.titleTypeface = FontManager.getFont(context, Style.SemiBold)
        view.titleTextSize = 16f
        view.tooltipBackgroundColor = theme.tooltipBackgroundColor
        view.tooltipBorderColor = theme.tooltipBorderColor
        view.selectedBackgroundColor = theme.selectedCellBorderColor
        view.newHeaderBackgroundColor = theme.tableTitleBackgroundColor
        view.headerBackgroundColor = theme.tableTitleBackgroundColor
        // The when is exhaustive over the three comparator types, and each type then splits on OLD
        // versus NEW mode.
        when (chartType) {
            ZCRMComparatorType.CLASSIC -> {
                if (mode == ZCRMMode.OLD) {
                    view.boxShadowColor = theme.comparatorBoxShadowColor
                    view.borderColor = theme.borderColor
                    view.chunkDataTypeface = FontManager.getFont(context, Style.Regular)
                    view.chunkTypeface = FontManager.getFont(context, Style.SemiBold)
                    view.groupTypeface = FontManager.getFont(context, Style.Regular)
                    view.rateTypeface = FontManager.getFont(context, Style.Regular)
                    view.groupTextAlignment = TextAlignment.CENTER
                    view.chunkDataTextAlignment = TextAlignment.CENTER
                    view.chunkTextAlignment = TextAlignment.CENTER
                    view.classicHeaderRowColor = theme.tableTitleBackgroundColor

                    view.chunkDataTextSize = 16f
                    view.chunkTextSize = 14f
                    view.groupTextSize = 16f
                    view.rateTextSize = tagTextSize
                    view.groupTextColor = mainHeaderColor
                    view.chunkTextColor = mainHeaderColor
                } else {
                    view.chunkDataTypeface = FontManager.getFont(context, Style.Regular)
                    view.chunkTypeface = FontManager.getFont(context, Style.Regular)
                    view.groupTypeface = FontManager.getFont(context, Style.Regular)
                    view.rateTypeface = FontManager.getFont(context, Style.Regular)
                    view.groupTextAlignment = TextAlignment.LEFT
                    view.chunkDataTextAlignment = TextAlignment.CENTER
                    view.chunkTextAlignment = TextAlignment.CENTER
                    view.classicHeaderRowColor = theme.tableTitleBackgroundColor

                    view.chunkDataTextSize = 12f
                    view.chunkTextSize = 14f
                    view.groupTextSize = 14f
                    view.groupTextColor = mainHeaderColor
                    view.chunkTextColor = mainHeaderColor
                    view.tagBackgroundColor = theme.tableTitleBackgroundColor
                    view.rateTextSize = tagTextSize
                }
            }
            // SPORT uses its own rate size, 7 on tablets and 14 otherwise, instead of tagTextSize.
            ZCRMComparatorType.SPORT -> {
                val rateTextSize: Float
                if (DeviceDisplayType.isTablet(context)) {
                    rateTextSize = 7f
                } else {
                    rateTextSize = 14f
                }
                view.chunkDataTypeface = FontManager.getFont(context, Style.Regular)
                view.chunkTypeface = FontManager.getFont(context, Style.SemiBold)
                view.groupTypeface = FontManager.getFont(context, Style.SemiBold)
                view.rateTypeface = FontManager.getFont(context, Style.Regular)
                // Overrides the selected-cell colour set earlier from the theme, so SPORT shows no
                // selection background.
                view.selectedBackgroundColor = Color.TRANSPARENT
                if (mode == ZCRMMode.OLD) {
                    view.boxShadowColor = theme.comparatorBoxShadowColor
                    view.borderColor = theme.borderColor
                    view.groupTextAlignment = TextAlignment.CENTER
                    view.chunkTextAlignment = TextAlignment.RIGHT
                    view.chunkDataTextSize = 10f
                    view.chunkTextSize = 14f
                    view.groupTextSize = 14f
                    view.rateTextSize = rateTextSize
                    view.classicHeaderRowColor = theme.tableTitleBackgroundColor
                } else {
                    // Groups are left-aligned when user pictures are shown and centred otherwise.
                    view.groupTextAlignment = if (isUserOrientedData) TextAlignment.LEFT else TextAlignment.CENTER
                    view.chunkTextAlignment = TextAlignment.LEFT
                    view.chunkDataTextSize = 12f
                    view.rateTextSize = rateTextSize
                    view.chunkTextSize = 13f
                    view.groupTextSize = 12f
                    view.chunkTextColor = mainHeaderColor
                    view.groupTextColor = mainHeaderColor
                    view.classicHeaderRowColor = Color.TRANSPARENT
                }
            }
            ZCRMComparatorType.ELEGANT -> {
                if (mode == ZCRMMode.OLD) {
                    view.boxShadowColor = theme.comparatorBoxShadowColor
                    view.borderColor = theme.borderColor
                    view.chunkDataTypeface = FontManager.getFont(context, Style.Regular)
                    view.chunkTypeface = FontManager.getFont(context, Style.Regular)
                    view.groupTypeface = FontManager.getFont(context, Style.SemiBold)
                    view.rateTypeface = FontManager.getFont(context, Style.Regular)
                    view.groupTextAlignment = if (isUserOrientedData) TextAlignment.LEFT else TextAlignment.CENTER
                    view.chunkTextAlignment = TextAlignment.CENTER
                    view.chunkDataTextSize = 16f
                    view.chunkTextSize = 16f
                    view.groupTextSize = 14f
                    view.rateTextSize = tagTextSize
                    // Overrides the shared header background with transparent for ELEGANT in OLD
                    // mode only.
                    view.headerBackgroundColor = Color.TRANSPARENT
                } else {
                    view.chunkDataTypeface = FontManager.getFont(context, Style.SemiBold)
                    view.chunkTypeface = FontManager.getFont(context, Style.SemiBold)
                    view.groupTypeface = FontManager.getFont(context, Style.SemiBold)
                    view.rateTypeface = FontManager.getFont(context, Style.Regular)
                    view.groupTextAlignment = if (isUserOrientedData) TextAlignment.LEFT else TextAlignment.CENTER
                    view.chunkTextAlignment = TextAlignment.LEFT
                    view.chunkDataTextSize = 14f
                    view.chunkTextSize = 13f
                    view.groupTextSize = 12f
                    view.rateTextSize = tagTextSize
                    // ELEGANT in NEW mode replaces the data-label colour set above with the table
                    // title text colour for chunk and group text.
                    val tableTitleTextColor = theme.tableTitleTextColor
                    view.chunkTextColor = tableTitleTextColor
                    view.groupTextColor = tableTitleTextColor
                    view.classicHeaderRowColor = Color.TRANSPARENT
                    view.tagBackgroundColor = theme.tableTitleBackgroundColor
                }
            }
        }
    }

    /**
     * Builds the full-size layout and wires the cell-tap drill-down and deselection behaviour.
     */
    private fun getDetailedView(context: Context, comparatorView: ZCRMComparator, title: String, dimension: Dimension, chartType: ZCRMComparatorType, viewData: ComparatorChartData): View {
        // In NEW full-view mode the comparator fills its parent; otherwise it gets the fixed
        // height from getDimension.
        if (comparatorView.style == ZCRMStyle.FULL_VIEW && comparatorView.mode == ZCRMMode.NEW) {
            val layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            comparatorView.layoutParams = layoutParams
        } else {
            val layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, dimension.height)
            comparatorView.layoutParams = layoutParams
        }

        // Finds the tapped cell's ChunkDetails with the same chunk-major index used in dataFor,
        // using indexOf for both chunk and group positions.
        comparatorView.onDataClickListener = { comparator, chunkData, chunk, group ->
            val chunkViewPosition = viewData.chunks.indexOf(chunk.label)
            val groupPosition = viewData.groupings.indexOf(group.label)
            val chunkDetails = viewData.chunkData[chunkViewPosition * viewData.groupings.size + groupPosition] as ComparatorDataProvider.ChunkDetails
            if (chunkDetails.secondaryAPIValue != null) {
                // Missing secondary fields are sent as the literal text "${EMPTY}". The dollar
                // sign is escaped, so no template is evaluated. chunkViewPosition is passed along
                // with the report parameters.
                Reports.broadcastData(context, title, ReportsParam(chunkDetails.primaryAPIName, chunkDetails.primaryAPINameLabel, chunkDetails.primaryAPIValue, chunkDetails.primaryAPIValueLabel, chunkDetails.secondaryAPIName ?: "\${EMPTY}", chunkDetails.secondaryAPINameLabel ?: "\${EMPTY}", chunkDetails.secondaryAPIValue ?: "\${EMPTY}", chunkDetails.secondaryAPIValueLabel ?: "\${EMPTY}", chunkDetails.pSecondaryAPIValue ?: "\${EMPTY}",
                    chunkDetails.pSecondaryAPIValueLabel ?: "\${EMPTY}"
                ).apply {
                    // A record count is attached only when the chunk's aggregation is a count. The
                    // lookup goes from chunk label to y-axis value, and from there to aggregation
                    // type.
                    if ((viewData.yAxisVsAggregationType[viewData.chunkNameVsYAxisValue[chunk.label]] as String?).isAggregationIsCount()) {
                        this.recordCount = chunkDetails.recordCount
                    }
                }, chunkViewPosition)

                // With several durations, the tooltip is sent after the user picks one. Choosing 1
                // shows pLabel, defaulting to "0", under the second tooltip title. Any other
                // choice shows the current label under the first title.
                if (Reports.isReportsContainsMultiDuration()) {
                    DurationSelectorDialog(context.contextThemeWrapper) {
                        Reports.reportsData.duration = it
                        val toolTipRow =
                            if (it == 1) {
                                ToolTipRow.Default(viewData.tooltipTitle?.second as String? ?: "", chunkDetails.chunkData.pLabel ?: "0")
                            } else {
                                ToolTipRow.Default(viewData.tooltipTitle?.first as String? ?: "", chunkData.label)
                            }
                        ToolTip.broadcastData(context, ToolTipDataSet(group.label, arrayListOf(toolTipRow)))
                    }.show()
                } else {
                    val toolTipRow = ToolTipRow.Default(viewData.tooltipTitle?.first as String? ?: "", chunkData.label)
                    ToolTip.broadcastData(context, ToolTipDataSet(group.label, arrayListOf(toolTipRow)))
                }
            } else {
                // Single-dimension path. Here the record count is rebuilt so that it keeps only
                // cRecordCount.
                Reports.broadcastData(context, title, ReportsParam(chunkDetails.primaryAPIName, chunkDetails.primaryAPINameLabel, chunkDetails.primaryAPIValue, chunkDetails.primaryAPIValueLabel).apply {
                    if ((viewData.yAxisVsAggregationType[viewData.chunkNameVsYAxisValue[chunk.label]] as String?).isAggregationIsCount()) {
                        this.recordCount = RecordCount(chunkDetails.recordCount.cRecordCount)
                    }
                }, chunkViewPosition)
                // Without a secondary dimension, the tooltip row is titled with the chunk label
                // instead of a tooltip title.
                val toolTipRow = ToolTipRow.Default(chunk.label, chunkData.label)
                ToolTip.broadcastData(context, ToolTipDataSet(group.label, arrayListOf(toolTipRow)))
            }
        }
        // Deselecting does the same cleanup as tapping the background at the end of this method.
        comparatorView.onDeSelectListener = {
            Reports.clearReportsCache()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
        }

        // The container gets a generated id so the ConstraintSet below can refer to it as the
        // parent.
        return ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            addView(comparatorView)

            // The set is cloned after addView so that it includes the comparator, then connects
            // the comparator's left, right and top to the parent. No bottom constraint is set.
            with(ConstraintSet()) {
                clone(this@apply)
                connect(comparatorView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                connect(comparatorView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                connect(comparatorView.id, ConstraintSet.TOP, id, ConstraintSet.TOP)
                applyTo(this@apply)
            }

            // Taps that land outside the comparator cells clear the report cache and broadcast
            // "reportsCancel".
            setOnClickListener {
                Reports.clearReportsCache()
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
            }
        }
    }

    /**
     * Nests the comparator in a LinearLayout inside a NestedScrollView, and gives all three the
     * same clamped height.
     */
    private fun getOverView(
        context: Context,
        comparatorView: ZCRMComparator,
        title: String,
        dimension: Dimension,
        chartType: ZCRMComparatorType
    ): View {
        val chartTypeVsMaxDimension =
            ComparatorUIBuilder.chartTypeVsMaxDimension

        // The height is min(type cap, computed height), so small charts keep their own height and
        // large ones stop at 800dp.
        comparatorView.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            min(
                chartTypeVsMaxDimension[chartType]!!.height,
                dimension.height
            )
        )

        val container = LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(
                MATCH_PARENT,
                min(
                    chartTypeVsMaxDimension[chartType]!!.height,
                    dimension.height
                )
            )
            addView(comparatorView)
        }

        // The scroll view is the returned root, sized for a ConstraintLayout parent.
        return NestedScrollView(context).also {
            it.id = View.generateViewId()
            it.layoutParams = ConstraintLayout.LayoutParams(
                MATCH_PARENT,
                min(
                    chartTypeVsMaxDimension[chartType]!!.height,
                    dimension.height
                )
            )
            it.addView(container)
        }
    }

    /**
     * Estimates height in pixels from the data. CLASSIC uses 90dp plus 90dp per group, so 4 groups
     * give 450dp. SPORT and ELEGANT use 50dp plus 80dp per chunk plus 80dp, so 3 chunks give
     * 370dp.
     */
    override fun getDimension(viewData: Any, chartType: Any): Dimension {
        val data = viewData as ComparatorChartData
        return when (chartType as ZCRMComparatorType) {
            ZCRMComparatorType.CLASSIC -> Dimension(MATCH_PARENT, dpToPx(90) + dpToPx(90) * data.comparatorGroupings.groups.size)
            ZCRMComparatorType.SPORT, ZCRMComparatorType.ELEGANT -> Dimension(MATCH_PARENT, dpToPx(50) + dpToPx(80) * data.comparatorChunkList.size + dpToPx(80))
        }
    }

    /**
     * Public entry point that casts chartType to ZCRMComparatorType before delegating, so a wrong
     * type fails at this call.
     */
    fun getUIView(
        context: Context,
        chart: ComparatorChart,
        chartType: Any,
        viewType: ComponentViewTypeEnum
    ): View {
        return getChartView(context, chart, chartType as ZCRMComparatorType, viewType)
    }
}
