package com.zoho.crm.analyticslibrary.theme

import android.content.Context
import android.content.res.TypedArray

import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * Resolves every chart color once, at construction, into plain ARGB ints. Each color comes from
 * the given style if that style sets the attribute. Otherwise it comes from the attribute of the
 * same name in the context's theme, so a style only needs to set the colors it changes. Later
 * changes to the style or theme do not reach an existing instance, so build a new one to pick them
 * up.
 */
class ChartTheme(styleRes: Int, context: Context) {
    /**
     * Read only by the property initializers below; the init block recycles it, and it must not be
     * touched after that. The indices passed to getColor are positions in the
     * ResourceIds.styleable.ChartTheme array, so any attribute read here must also be declared in
     * that styleable.
     */
    private val styledAttributes: TypedArray = context.obtainStyledAttributes(styleRes, ResourceIds.styleable.ChartTheme)
    /**
     * Every property repeats this pattern: the style value first, then the same-named theme
     * attribute as fallback. Pairing a styleable index with a differently named attr would
     * silently give the wrong fallback color. The fallback argument is evaluated before getColor
     * runs, so the theme lookup happens for every property even when the style supplies the color.
     * getColor throws if the style sets the attribute to something that is not a color.
     */
    val axisTitleColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_axisTitleColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.axisTitleColor))
    val xAxisLabelColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_xAxisLabelColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.xAxisLabelColor))
    val yAxisLabelColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_yAxisLabelColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.yAxisLabelColor))
    val gridLineColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_gridLineColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.gridLineColor))
    val plotLineColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_plotLineColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.plotLineColor))
    val xAxisLineColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_xAxisLineColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.xAxisLineColor))
    val yAxisLineColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_yAxisLineColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.yAxisLineColor))
    val dataLabelColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_dataLabelColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.dataLabelColor))
    val legendLabelColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_legendLabelColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.legendLabelColor))
    val legendValueColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_legendValueColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.legendValueColor))
    val legendPercentColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_legendPercentColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.legendPercentColor))
    val legendSelectedColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_legendSelectedColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.legendSelectedColor))
    val targetMeterBarBackgroundColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_targetMeterBarBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.targetMeterBarBackgroundColor))
    val targetMeterBarColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_targetMeterBarColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.targetMeterBarColor))
    val targetMeterDialColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_targetMeterDialColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.targetMeterDialColor))
    val targetMeterDialTargetColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_targetMeterDialTargetColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.targetMeterDialTargetColor))
    val targetMeterBarTargetColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_targetMeterBarTargetColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.targetMeterBarTargetColor))
    val dialUnFilledColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_dialUnFilledColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.dialUnFilledColor))
    val dialNeedleColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_dialNeedleColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.dialNeedleColor))
    val dialNeedleCircleColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_dialNeedleCircleColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.dialNeedleCircleColor))
    val trafficListNeedleColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_trafficListNeedleColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.trafficListNeedleColor))
    val legendBorderColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_legendBorderColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.legendBorderColor))
    val heatmapStartColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_heatmapStartColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.heatmapStartColor))
    val tooltipBackgroundColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tooltipBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tooltipBackgroundColor))
    val tooltipBorderColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tooltipBorderColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tooltipBorderColor))
    val selectedCellBackgroundColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_selectedCellBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.selectedCellBackgroundColor))
    val selectedCellBorderColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_selectedCellBorderColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.selectedCellBorderColor))
    val tableSectionCellBackgroundColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableSectionCellBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableSectionCellBackgroundColor))
    val tableCellBackgroundColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableCellBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableCellBackgroundColor))
    val tableFooterCellBackgroundColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableFooterCellBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableFooterCellBackgroundColor))
    val tableTitleBackgroundColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableTitleBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableTitleBackgroundColor))
    val tableTitleBorderColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableTitleBorderColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableTitleBorderColor))
    val tableSelectedTextColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableSelectedTextColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableSelectedTextColor))
    val tableProgressBarColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableProgressBarColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableProgressBarColor))
    val linkTextColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_linkTextColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.linkTextColor))
    val comparatorBoxShadowColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_comparatorBoxShadowColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.comparatorBoxShadowColor))
    val borderColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_borderColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.borderColor))
    val cohortBorderColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_cohortBorderColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.cohortBorderColor))
    val checkboxActiveColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_checkboxActiveColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.checkboxActiveColor))
    val kpiBorderColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_kpiBorderColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.kpiBorderColor))
    val errorViewBackgroundColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_errorViewBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.errorViewBackgroundColor))
    val errorViewMessageTextColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_errorViewMessageTextColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.errorViewMessageTextColor))
    val errorViewButtonTextColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_errorViewButtonTextColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.errorViewButtonTextColor))
    val tableTitleTextColor: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableTitleTextColor, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableTitleTextColor))
    val tableAggregateColorInner: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableAggregateColorInner, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableAggregateColorInner))
    val tableAggregateColorOuter: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableAggregateColorOuter, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableAggregateColorOuter))
    val tableAggregateColorMiddle: Int = styledAttributes.getColor(ResourceIds.styleable.ChartTheme_tableAggregateColorMiddle, getAttributeColor(getContextThemeWrapper(context),
        ResourceIds.attr.tableAggregateColorMiddle))

    /**
     * Kotlin runs property initializers and init blocks in the order they appear, so this block
     * must stay below the last property that reads styledAttributes. A property declared after it
     * would read a recycled TypedArray and throw during construction. Recycling hands the array
     * back to the framework for reuse, which is why it happens only once all reads are done.
     */
    init {
        styledAttributes.recycle()
    }
}
