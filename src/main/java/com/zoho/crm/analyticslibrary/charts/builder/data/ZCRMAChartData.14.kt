package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint

import chartdata.ChartData

import chartgeometry.DimensionPair

import chartstyle.BaseStyle
import chartstyle.ColorStyle
import chartstyle.FontStyle
import chartstyle.LineStyle
import chartstyle.ScatterStyle

import chartview.ChartView

import com.zoho.charts.shape.Shape

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.getZohoChartType
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

internal class ZCRMAChartData(
    private val mContext: Context,
    private val resources: Resources,
    private val mChart: ZCRMAChart
): ZCRMADataBuilder {
    /**
     * Keyword sentiments are matched against these localized strings, so they must equal the names
     * stored on SimpleKeywordData.
     */
    private val positive = resources.getString(R.string.positive)
    private val negative = resources.getString(R.string.negative)
    private val neutral = resources.getString(R.string.neutral)
    private var anomalyFilters: ArrayList<String> = ArrayList()
    private val titleColoredCharts = arrayListOf(
        "Positive_Trend_Post_Cross_Sell_Purchase",
        "Negative_Trend_Post_Cross_Sell_Purchase",
        "Overall_Cumulative_Sentiment_Trend"
    )

    private fun setColors(chunk: ZCRMBaseComponent.ComponentChunk? = null, data: ChartData, type: ZCRMBaseComponent.Type) {
        val component = mChart.component as VOCDashboardComponent
        // Only the three API names in titleColoredCharts get tooltip titles colored from their
        // series.
        val isTitleColoringEnabledForSentiments = titleColoredCharts.contains(component.apiName)
        // Stays false unless anomalyFilters is filled; the list starts empty.
        val isUserConfiguredColorsForAnomaly = anomalyFilters.isNotEmpty()
        val zChartStateManager = ZChartStateManager.getInstance()
        val zohoChartType = getZohoChartType(type)
        // Collects the pie and donut entry colors of all data sets; it is not reset between data sets
        val colors = ArrayList<Int>()
        val dataSets = data.dataSets
        var userColors = false
        dataSets.forEach { dataSet ->
            when (type) {
                ZCRMBaseComponent.Type.CUMULATIVE_COLUMN -> {
                    when (component.apiName) {
                        "Total_Churned_Out_Customers" -> {
                            if(dataSet.chartType == ChartView.ChartType.BAR) {
                                zChartStateManager.optColorPaletteBasedOn(
                                    mContext.getContextThemeWrapper(),
                                    mContext.getString(R.string.negative)
                                )?.let {
                                    dataSet.color = it
                                }
                            } else {
                                dataSet.color =
                                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                            }
                        }
                        "Overall_Cumulative_Sentiment_Trend" -> {
                            if(dataSet.chartType == ChartView.ChartType.BAR) {
                                zChartStateManager.optColorPaletteBasedOn(
                                    mContext.getContextThemeWrapper(),
                                    dataSet.label
                                )?.let {
                                    dataSet.color = it
                                }
                            } else {
                                dataSet.color =
                                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                            }
                        }
                        "Positive_Trend_Post_Cross_Sell_Purchase" -> {
                            if(dataSet.chartType == ChartView.ChartType.BAR) {
                                zChartStateManager.optColorPaletteBasedOn(
                                    mContext.getContextThemeWrapper(),
                                    "Positive"
                                )?.let {
                                    dataSet.color = it
                                }
                            } else {
                                dataSet.color =
                                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                            }
                        }
                        "Negative_Trend_Post_Cross_Sell_Purchase" -> {
                            if(dataSet.chartType == ChartView.ChartType.BAR) {
                                zChartStateManager.optColorPaletteBasedOn(
                                    mContext.getContextThemeWrapper(),
                                    mContext.getString(R.string.negative)
                                )?.let {
                                    dataSet.color = it
                                }
                            } else {
                                dataSet.color =
                                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                            }
                        }
                        else -> return@forEach
                    }
                    // Set even when no palette color was found for a bar series, so the default
                    // palette below is skipped for these four charts; an unknown API name returns
                    // before this line and leaves the fallback possible.
                    userColors = true
                }
                ZCRMBaseComponent.Type.PIE, ZCRMBaseComponent.Type.DONUT -> {
                    // Entries with no configured color add nothing, so the list can be shorter
                    // than the entries and later colors move to earlier slices.
                    dataSet.values.forEach {
                        zChartStateManager.optColorPaletteBasedOn(
                            mContext.getContextThemeWrapper(),
                            it.getxString()
                        )?.let { color ->
                            colors.add(color)
                            userColors = true
                        }
                    }
                    dataSet.setColors(colors)
                }
                // Marking the dial as user colored keeps the default palette from ever replacing
                // its existing colors.
                ZCRMBaseComponent.Type.DIAL_CHART -> userColors = true
                else -> {
                    // Outside the listed types, the lookup is keyed by data set label and current
                    // module name, and only a hit counts as a user color.
                    zChartStateManager.optColorPaletteBasedOn(
                        mContext.getContextThemeWrapper(),
                        dataSet.label,
                        component.currentModuleName
                    )?.let {
                        dataSet.color = it
                        userColors = true
                    }
                }
            }
        }
        // Falls back to the default palette when no configured color was applied
        if (!userColors) {
            val colorPalette = when (zohoChartType) {
                // With no chunk the palette is keyed by id 0. first() throws if the chart has no
                // data sets.
                ChartView.ChartType.PIE-> zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.first().values.size)
                ChartView.ChartType.BUBBLE_PIE -> zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.size)
                else -> {
                    if (isUserConfiguredColorsForAnomaly) {
                        zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.size)
                    } else if (zohoChartType == ChartView.ChartType.SANKEY) {
                        zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.first().values.size)
                    } else {
                        zChartStateManager.getColorPalette(mContext, chunk?.id ?: 0L, dataSets.size)
                    }
                }
            }
            when (type) {
                ZCRMBaseComponent.Type.PIE, ZCRMBaseComponent.Type.DONUT, ZCRMBaseComponent.Type.SANKEY -> {
                    // The whole palette goes to the first data set only; other data sets in these
                    // types keep their colors.
                    dataSets.first().setColors(colorPalette)
                }
                else -> {
                    // Here the palette was requested with dataSets.size entries, one color per
                    // data set by index.
                    dataSets.forEachIndexed { index, dataSet ->
                        dataSet.color = colorPalette[index]
                    }
                }
            }
        }

        // Runs after the fallback so tooltip titles take each data set's final color.
        dataSets.forEach { dataSet ->
            dataSet.values.forEach { entry ->
                (entry.data as? ToolTipDataSet)?.let { ttds ->
                    if (isTitleColoringEnabledForSentiments) {
                        ttds.titleColor = dataSet.color
                        ttds.params.forEach { param ->
                            if (param.keyword?.color == null) {
                                param.keyword?.color = dataSet.color
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setDataSetOptions(data: ChartData, chartType: ZCRMBaseComponent.Type) {
        data.dataSets.forEach { dataSet ->
            when(dataSet.chartType) {
                ChartView.ChartType.BUBBLE -> {
                    val dp1F = UI.Bubble.dp1F
                    dataSet.setValueTextSize(10f)
                    dataSet.setValueTextColor(
                        mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                    )
                    val bubbleStyle: BaseStyle = ScatterStyle()
                    bubbleStyle.shapeStyle.apply {
                        // Bubbles are custom shapes except in QUADRANT_AND_BAR and BUBBLE_PIE
                        // charts, which draw circles.
                        shapeType = if(chartType != ZCRMBaseComponent.Type.QUADRANT_AND_BAR && chartType != ZCRMBaseComponent.Type.BUBBLE_PIE) {
                            Shape.ShapeType.CUSTOM
                        } else {
                            Shape.ShapeType.CIRCLE
                        }
                        size = DimensionPair.of(dp1F, dp1F)
                        strokeStyle = 3
                        // Fill and stroke both take the series color set by setColors, so this
                        // must run after colors are assigned.
                        basecolor = dataSet.color
                        strokeColor = dataSet.color
                        baseAlpha = 255
                        strokeAlpha = 255
                    }
                    dataSet.setStyle(bubbleStyle)
                }
                ChartView.ChartType.LINE -> {
                    if (chartType == ZCRMBaseComponent.Type.CUMULATIVE_COLUMN) {
                        val lineStyle = LineStyle()
                        lineStyle.valueTextColor = 6
                        lineStyle.shapeStyle.apply {
                            shapeType = Shape.ShapeType.CIRCLE
                            fillStyle = Paint.Style.STROKE
                            strokeColor = dataSet.color
                            strokeAlpha = 255
                            size = DimensionPair(UI.Line.dp8F, UI.Line.dp8F)
                        }
                        lineStyle.drawValues = false
                        lineStyle.mode = LineStyle.Mode.LINEAR
                        // Dashes of 10 on and 10 off mark the cumulative line apart from the solid
                        // bars.
                        lineStyle.strokePathEffect = DashPathEffect(floatArrayOf(10f, 10f),0f)
                        dataSet.setStyle(lineStyle)
                    } else {
                        val lineStyle = LineStyle()
                        lineStyle.valueTextColor = 6
                        lineStyle.shapeStyle.apply {
                            shapeType = Shape.ShapeType.CIRCLE
                            fillStyle = Paint.Style.STROKE
                            strokeColor = dataSet.color
                            strokeAlpha = 255
                            size = DimensionPair(UI.Line.dp8F, UI.Line.dp8F)
                        }
                        // The anomaly series is found by its localized label, so a label from
                        // another locale gets the plain line style.
                        if (dataSet.label == mContext.getString(R.string.anomaly)) {
                            // Intervals of 0 on and 10 off leave no solid segment, and transparent
                            // value text hides its labels.
                            lineStyle.strokePathEffect = DashPathEffect(floatArrayOf(0f, 10f),0f)
                            lineStyle.valueTextColor = Color.TRANSPARENT
                        }
                        lineStyle.drawValues = false
                        lineStyle.mode = LineStyle.Mode.MONOTONE
                        dataSet.setStyle(lineStyle)
                    }
                }
                ChartView.ChartType.BAR -> {
                    // A missing bold font id leaves every data set without a font style.
                    val typeFaceId = FontManager.getCustomTypeFaceId(mContext, FontManager.Style.Bold)
                    typeFaceId?.let { id ->
                        val fontName = mContext.resources.getResourceEntryName(id)
                        // Applies the bold value font to every data set in the chart, and repeats
                        // once for each bar data set found.
                        data.dataSets.forEach { dataSet ->
                            val style = FontStyle()
                            style.apply { setValueFont(fontName, id) }
                            dataSet.setStyle(style)
                        }
                    }
                }
                ChartView.ChartType.SANKEY -> {
                    val colorStyle = ColorStyle()
                    colorStyle.colorFrom = ZChartStateManager.getInstance().getColorBasedOn(1)
                    colorStyle.colorTo = ZChartStateManager.getInstance().getColorBasedOn(2)

                    dataSet.setStyle(colorStyle)
                }
            }
        }
    }

    private fun setKeywordsForAnyFilter(valueKeywords: MutableMap<String, SimpleKeywordData>, positiveKeywords: ArrayList<SimpleKeywordData>, negativeKeywords: ArrayList<SimpleKeywordData>, neutralKeywords: ArrayList<SimpleKeywordData>) {
        // Sorted ascending by the rank for this sentiment, then by count, and cut to the first 10.
        val positive = valueKeywords.filter { e -> e.value.sentiments.contains(this.positive) }.map { e -> e.value }.sortedWith(compareBy<SimpleKeywordData>({ simpleKeywordData -> simpleKeywordData.getSentimentRankBasedOn(this.positive) }, { simpleKeywordData -> simpleKeywordData.count })).toMutableList()
        // Results are appended, so callers must pass empty lists to avoid duplicates from an
        // earlier call.
        positiveKeywords.addAll(when {
            // subList is a view of the sorted list; addAll copies its items into the target list.
            positive.size > 10 -> positive.subList(0, 10)
            else -> positive
        })
        val neutral = valueKeywords.filter { e -> e.value.sentiments.contains(this.neutral) }.map { e -> e.value }.sortedWith(compareBy<SimpleKeywordData>({ simpleKeywordData -> simpleKeywordData.getSentimentRankBasedOn(this.neutral) }, { simpleKeywordData -> simpleKeywordData.count })).toMutableList()
        neutralKeywords.addAll(when {
            neutral.size > 10 -> neutral.subList(0, 10)
            else -> neutral
        })
        // A keyword that carries several sentiments can appear in more than one of the three
        // lists.
        val negative = valueKeywords.filter { e -> e.value.sentiments.contains(this.negative) }.map { e -> e.value }.sortedWith(compareBy<SimpleKeywordData>({ simpleKeywordData -> simpleKeywordData.getSentimentRankBasedOn(this.negative) }, { simpleKeywordData -> simpleKeywordData.count })).toMutableList()
        negativeKeywords.addAll(when {
            negative.size > 10 -> negative.subList(0, 10)
            else -> negative
        })
    }

    private fun setKeywordsForContainsFilter(sentimentAndKeywordsMap: MutableMap<String, SimpleKeywordData>, filters: CommonUtils.Companion.SentimentFilter, attention: ArrayList<SimpleKeywordData>, positiveKeywords: ArrayList<SimpleKeywordData>, negativeKeywords: ArrayList<SimpleKeywordData>) {
        // Keeps keywords whose sentiments include the first filter value only; the second is
        // ignored.
        val valueKeywords = sentimentAndKeywordsMap.filter { e -> e.value.sentiments.contains(mContext.getLocalisedName(filters.first)) }.map { e -> e.value }
        setKeywordsForFilter(valueKeywords, filters, attention, positiveKeywords, negativeKeywords)
    }

    private fun setKeywordsForDualAndFilter(sentimentAndKeywordsMap: MutableMap<String, SimpleKeywordData>, filters: CommonUtils.Companion.SentimentFilter, attention: ArrayList<SimpleKeywordData>, positiveKeywords: ArrayList<SimpleKeywordData>, negativeKeywords: ArrayList<SimpleKeywordData>) {
        // Keeps keywords carrying both the first and the second filter sentiment.
        val valueKeywords = sentimentAndKeywordsMap.filter { e -> e.value.sentiments.contains(mContext.getLocalisedName(filters.first)) && e.value.sentiments.contains(mContext.getLocalisedName(filters.second)) }.map { e -> e.value }
        setKeywordsForFilter(valueKeywords, filters, attention, positiveKeywords, negativeKeywords)
    }

    private fun setKeywordsForDualOrFilter(sentimentAndKeywordsMap: MutableMap<String, SimpleKeywordData>, filters: CommonUtils.Companion.SentimentFilter, attention: ArrayList<SimpleKeywordData>, positiveKeywords: ArrayList<SimpleKeywordData>, negativeKeywords: ArrayList<SimpleKeywordData>) {
        // Keeps keywords carrying either filter sentiment, so the set is at least as large as with
        // the AND filter.
        val valueKeywords = sentimentAndKeywordsMap.filter { e -> e.value.sentiments.contains(mContext.getLocalisedName(filters.first)) || e.value.sentiments.contains(mContext.getLocalisedName(filters.second)) }.map { e -> e.value }
        setKeywordsForFilter(valueKeywords, filters, attention, positiveKeywords, negativeKeywords)
    }

}
