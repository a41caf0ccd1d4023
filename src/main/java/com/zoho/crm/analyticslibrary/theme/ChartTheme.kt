/*
 * Builds a fixed set of color ints for one chart style, covering axes, legends, dials, target
 * meters, tables, tooltips and error views. Each property first asks the style resource given as
 * styleRes for its color. When that style leaves the attribute unset, it uses the color
 * getAttributeColor returns for the theme attribute of the same name, looked up through
 * getContextThemeWrapper(context). All reads go through one TypedArray: the property initializers
 * read it in declaration order and the init block then recycles it. Once construction returns,
 * callers only read the resolved Int values.
 */
package com.zoho.crm.analyticslibrary.theme

import android.content.Context
import android.content.res.TypedArray

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * The constructor parameters are not kept as properties, because styleRes and context are used
 * only while the initializers run. The colors are vals resolved once, so later theme changes are
 * not reflected, and a different style or theme needs a new instance.
 */
class ChartTheme(styleRes: Int, context: Context) {
    /**
     * Read only by the property initializers below; the init block recycles it, and it must not be
     * touched after that. The indices passed to getColor are positions in the
     * R.styleable.ChartTheme array, so any attribute read here must also be declared in
     * that styleable.
     */
    private val styledAttributes: TypedArray = context.obtainStyledAttributes(styleRes, R.styleable.ChartTheme)
    /**
     * TypedArray.getColor returns the style's value at the given index when the style defines it,
     * and otherwise the default argument. Kotlin evaluates that default before the call, so
     * getContextThemeWrapper and getAttributeColor run for every property even when the style
     * supplies the color; their result is then discarded. Every property below follows this
     * pattern, pairing the ChartTheme_ index with the R.attr entry of the same name.
     */
    val axisTitleColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_axisTitleColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.axisTitleColor))
    /**
     * X and y axis labels have separate attributes, as do the axis lines further down, so a style
     * can color each axis differently; nothing here derives one from the other.
     */
    val xAxisLabelColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_xAxisLabelColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.xAxisLabelColor))
    val yAxisLabelColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_yAxisLabelColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.yAxisLabelColor))
    /**
     * For example, if the style passed as styleRes sets axisTitleColor but not gridLineColor,
     * axisTitleColor above holds the style's color while gridLineColor comes from the
     * gridLineColor attribute of the wrapped theme. A style that sets neither falls back to the
     * theme for both.
     */
    val gridLineColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_gridLineColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.gridLineColor))
    val plotLineColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_plotLineColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.plotLineColor))
    val xAxisLineColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_xAxisLineColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.xAxisLineColor))
    val yAxisLineColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_yAxisLineColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.yAxisLineColor))
    val dataLabelColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_dataLabelColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.dataLabelColor))
    val legendLabelColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_legendLabelColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.legendLabelColor))
    val legendValueColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_legendValueColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.legendValueColor))
    val legendPercentColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_legendPercentColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.legendPercentColor))
    val legendSelectedColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_legendSelectedColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.legendSelectedColor))
    /**
     * The target meter colors are resolved independently of one another, so a style may override
     * only the bar color and still take the dial, target and background colors from the theme.
     */
    val targetMeterBarBackgroundColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_targetMeterBarBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.targetMeterBarBackgroundColor))
    val targetMeterBarColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_targetMeterBarColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.targetMeterBarColor))
    val targetMeterDialColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_targetMeterDialColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.targetMeterDialColor))
    val targetMeterDialTargetColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_targetMeterDialTargetColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.targetMeterDialTargetColor))
    val targetMeterBarTargetColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_targetMeterBarTargetColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.targetMeterBarTargetColor))
    /**
     * Whatever getAttributeColor returns for an attribute becomes the fallback here; getColor adds
     * no default of its own beyond that argument.
     */
    val dialUnFilledColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_dialUnFilledColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.dialUnFilledColor))
    val dialNeedleColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_dialNeedleColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.dialNeedleColor))
    val dialNeedleCircleColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_dialNeedleCircleColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.dialNeedleCircleColor))
    val trafficListNeedleColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_trafficListNeedleColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.trafficListNeedleColor))
    val legendBorderColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_legendBorderColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.legendBorderColor))
    val heatmapStartColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_heatmapStartColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.heatmapStartColor))
    val tooltipBackgroundColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tooltipBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tooltipBackgroundColor))
    val tooltipBorderColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tooltipBorderColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tooltipBorderColor))
    val selectedCellBackgroundColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_selectedCellBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.selectedCellBackgroundColor))
    val selectedCellBorderColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_selectedCellBorderColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.selectedCellBorderColor))
    val tableSectionCellBackgroundColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableSectionCellBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableSectionCellBackgroundColor))
    val tableCellBackgroundColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableCellBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableCellBackgroundColor))
    val tableFooterCellBackgroundColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableFooterCellBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableFooterCellBackgroundColor))
    val tableTitleBackgroundColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableTitleBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableTitleBackgroundColor))
    val tableTitleBorderColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableTitleBorderColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableTitleBorderColor))
    val tableSelectedTextColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableSelectedTextColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableSelectedTextColor))
    val tableProgressBarColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableProgressBarColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableProgressBarColor))
    val linkTextColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_linkTextColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.linkTextColor))
    val comparatorBoxShadowColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_comparatorBoxShadowColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.comparatorBoxShadowColor))
    val borderColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_borderColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.borderColor))
    val cohortBorderColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_cohortBorderColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.cohortBorderColor))
    val checkboxActiveColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_checkboxActiveColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.checkboxActiveColor))
    val kpiBorderColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_kpiBorderColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.kpiBorderColor))
    /**
     * A style may supply only part of the error-view set, such as the background alone, and the
     * message and button text colors then come from the theme.
     */
    val errorViewBackgroundColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_errorViewBackgroundColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.errorViewBackgroundColor))
    val errorViewMessageTextColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_errorViewMessageTextColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.errorViewMessageTextColor))
    val errorViewButtonTextColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_errorViewButtonTextColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.errorViewButtonTextColor))
    val tableTitleTextColor: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableTitleTextColor, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableTitleTextColor))
    /**
     * The three aggregate colors are declared in inner, outer, middle order. Each initializer
     * reads its own index, so this order affects only when each value is evaluated, not which
     * value a property gets.
     */
    val tableAggregateColorInner: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableAggregateColorInner, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableAggregateColorInner))
    val tableAggregateColorOuter: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableAggregateColorOuter, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableAggregateColorOuter))
    val tableAggregateColorMiddle: Int = styledAttributes.getColor(R.styleable.ChartTheme_tableAggregateColorMiddle, getAttributeColor(getContextThemeWrapper(context),
        R.attr.tableAggregateColorMiddle))

    /**
     * This block must stay below every property that reads styledAttributes. Kotlin runs property
     * initializers and init blocks top to bottom, so a property declared after it would call
     * getColor on a recycled TypedArray, which Android rejects with an exception.
     */
    init {
        styledAttributes.recycle()
    }
}
