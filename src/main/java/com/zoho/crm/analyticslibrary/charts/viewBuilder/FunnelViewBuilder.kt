/*
 * Styles a ZCRMFunnel chart from the current theme and FontManager fonts, in one of two modes.
 * applyStyle casts the view and picks applyOverviewStyle for the OVERVIEW view type and
 * applyDetailedStyle for every other type. Each mode first sets a few colors that apply to all
 * funnel types, then assigns typefaces, text sizes and text colors keyed on the ZCRMFunnelType
 * passed as data. Nothing is reset between calls, so a property set by only one mode keeps
 * whatever value the last call of that mode left on the view.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder

import android.content.Context
import android.graphics.Color

import com.zoho.crm.analyticslibrary.charts.IViewBuilder
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.charts.funnel.ZCRMFunnel
import com.zoho.crm.charts.funnel.ZCRMFunnelType

class FunnelViewBuilder : IViewBuilder {

    /**
     * Detailed mode uses smaller labels than overview mode for SEGMENT and STANDARD, e.g.
     * stageTextSize and rateTextSize are 9f instead of 14f. It paints most of that label text in
     * the theme background color, and it sets tooltip colors, which overview mode never touches.
     */
    private fun applyDetailedStyle(context: Context, view: ZCRMFunnel, data: Any?) {
        // The theme is read on every call, so a theme switch shows up the next time this method
        // runs, not on funnels styled earlier.
        val theme = ThemeManager.currentTheme()
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // malformed theme.background aborts the whole pass before any property is set.
        val WIL_BACKGROUND_COLOR: Int = Color.parseColor(theme.background)

        view.apply {
            stdChartArrowPointerTextColor = Color.parseColor(theme.funnelTheme.arrowColor)
            arrowIndicatorColor = Color.parseColor(theme.funnelTheme.arrowColor)
            tooltipBackgroundColor = Color.parseColor(theme.chartTheme.tooltipBackgroundColor)
            tooltipBorderColor = Color.parseColor(theme.chartTheme.tooltipBorderColor)
            // data must be a non-null ZCRMFunnelType; null or any other value makes this cast
            // throw after the four colors above are already set.
            when (data as ZCRMFunnelType){
                // SEGMENT and STANDARD share one branch, so the std*, seg* and stage properties
                // are all set whichever of the two is drawn.
                ZCRMFunnelType.SEGMENT,ZCRMFunnelType.STANDARD -> {
                    rateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    segmentTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    valueTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    conversionRateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTotalTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stdChartArrowPointerTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stdChartBarValueTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stdChartBarLabelTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    stdConversionRateTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    stdConversionRateTextTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    stdConversionRateValuesTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    stdCharRateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)

                    // These are the detailed sizes; e.g. stdChartRateTextSize and
                    // stdChartBarValueTextSize are 9f here against 14f in the overview branch.
                    stdChartRateTextSize = 9f
                    stdChartArrowPointerTextSize = 9f
                    stdChartBarLabelTextSize = 9f
                    stdChartBarValueTextSize = 9f
                    stdConversionRateTextSize = 18f
                    stdConversionRateTextTextSize = 10f
                    stdConversionRateValuesTextSize = 14f
                    stageTotalTextSize = 12f
                    stageTextSize = 9f
                    rateTextSize = 9f
                    valueTextSize = 14f
                    conversionRateTextSize  = 14f
                    segmentTextSize = 12f
                    // WIL_BACKGROUND_COLOR is the parsed theme background, so the conversion-rate,
                    // stage, rate, total, scale and segment-label text in this branch is drawn in
                    // the same color as the background.
                    segConversionRateTextColor = WIL_BACKGROUND_COLOR
                    segConversionRateTextSize = 12f
                    segConversionRateTypefce = FontManager.typeface(context, FontManager.Style.SemiBold)


                    stageTextColor = WIL_BACKGROUND_COLOR
                    rateTextColor = WIL_BACKGROUND_COLOR
                    stageTotalTextColor = WIL_BACKGROUND_COLOR
                    scaleTextColor = WIL_BACKGROUND_COLOR
                    // The scale and segment-label properties, stageTotalTextColor,
                    // stdConversionRateTextColor and stdCharRateTypeface are set only in this
                    // mode, so a later overview pass leaves them at these values.
                    scaleTextSize = 8f
                    scaleTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    // Unlike the other label colors here, the standard conversion rate takes the
                    // funnel theme's rate color.
                    stdConversionRateTextColor = Color.parseColor(theme.funnelTheme.rateColor)
                    segmentLabelTextColor = WIL_BACKGROUND_COLOR
                    segmentLabelTextSize = 9f
                    segmentLabelTypeface = FontManager.typeface(
                            context, FontManager.Style.Regular)
                }

                // The CLASSIC, PATH and COMPACT branches match their overview counterparts
                // exactly, so for these types detailed and overview output differ only in the
                // colors set before the when.
                ZCRMFunnelType.CLASSIC -> {

                    rateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    conversionRateTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    valueTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)

                    stageTextSize = 14f
                    rateTextSize = 14f
                    valueTextSize = 14f
                }

                ZCRMFunnelType.PATH -> {
                    rateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    valueTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    conversionRateTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    pathRateValueTypeface = FontManager.typeface(context, FontManager.Style.Regular)

                    pathRateValueTextSize = 14f
                    stageTextSize = 12f
                    rateTextSize = 16f
                    valueTextSize = 14f
                    conversionRateTextSize = 14f

                }

                // COMPACT uses the smallest stage text, 8f, with the other three sizes at 12f.
                ZCRMFunnelType.COMPACT -> {
                    rateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    valueTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    conversionRateTypeface = FontManager.typeface(context, FontManager.Style.Regular)

                    stageTextSize = 8f
                    rateTextSize = 12f
                    valueTextSize = 12f
                    conversionRateTextSize = 12f
                }

            }
        }
    }

    /**
     * Overview mode sets border and box-shadow colors from the theme's secondary and tertiary
     * colors, which detailed mode never sets. For SEGMENT and STANDARD it uses larger labels (e.g.
     * stageTextSize 14f) and colors stage and rate from the funnel theme.
     */
    private fun applyOverviewStyle(context: Context, view: ZCRMFunnel, data: Any?) {
        val theme = ThemeManager.currentTheme()
        // In this mode the background color is used only for segConversionRateTextColor; stage and
        // rate colors come from the funnel theme instead.
        val WIL_BACKGROUND_COLOR: Int = Color.parseColor(theme.background)

        view.apply {

            borderColor = Color.parseColor(theme.secondaryColor)
            boxShadowColor = Color.parseColor(theme.tertiaryColor)
            stdChartArrowPointerTextColor = Color.parseColor(theme.funnelTheme.arrowColor)
            arrowIndicatorColor = Color.parseColor(theme.funnelTheme.arrowColor)

            // The same cast rule holds as in detailed mode: a null or non-ZCRMFunnelType data
            // throws here after the four colors above are set.
            when(data as ZCRMFunnelType) {
                ZCRMFunnelType.SEGMENT, ZCRMFunnelType.STANDARD -> {
                    rateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    // segmentTypeface is Regular here but SemiBold in detailed mode.
                    segmentTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    stageTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    valueTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    conversionRateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTotalTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stdChartArrowPointerTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stdChartBarValueTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stdChartBarLabelTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    stdConversionRateTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    stdConversionRateTextTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    stdConversionRateValuesTypeface = FontManager.typeface(context, FontManager.Style.Regular)

                    stdChartRateTextSize = 14f
                    stdChartArrowPointerTextSize = 9f
                    stdChartBarLabelTextSize = 9f
                    stdChartBarValueTextSize = 14f
                    stdConversionRateTextSize = 18f
                    stdConversionRateTextTextSize = 10f
                    stdConversionRateValuesTextSize = 14f
                    stageTotalTextSize = 12f
                    stageTextSize = 14f
                    rateTextSize = 14f
                    valueTextSize = 14f
                    conversionRateTextSize  = 14f
                    segmentTextSize = 12f
                    segConversionRateTextColor = WIL_BACKGROUND_COLOR
                    segConversionRateTextSize = 14f
                    segConversionRateTypefce = FontManager.typeface(context, FontManager.Style.SemiBold)

                    // These are the only text colors this branch sets. Detailed-only colors such
                    // as stageTotalTextColor and scaleTextColor stay as they were.
                    stageTextColor = Color.parseColor(theme.funnelTheme.stageColor)
                    rateTextColor = Color.parseColor(theme.funnelTheme.rateColor)
                }

                ZCRMFunnelType.CLASSIC -> {
                    rateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    conversionRateTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    valueTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)

                    stageTextSize = 14f
                    rateTextSize = 14f
                    valueTextSize = 14f
                }

                ZCRMFunnelType.PATH -> {
                    rateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    valueTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    conversionRateTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    pathRateValueTypeface = FontManager.typeface(context, FontManager.Style.Regular)

                    pathRateValueTextSize = 14f
                    stageTextSize = 12f
                    rateTextSize = 16f
                    valueTextSize = 14f
                    conversionRateTextSize = 14f

                }

                ZCRMFunnelType.COMPACT -> {
                    rateTypeface = FontManager.typeface(context, FontManager.Style.SemiBold)
                    stageTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    valueTypeface = FontManager.typeface(context, FontManager.Style.Regular)
                    conversionRateTypeface = FontManager.typeface(context, FontManager.Style.Regular)

                    stageTextSize = 8f
                    rateTextSize = 12f
                    valueTextSize = 12f
                    conversionRateTextSize = 12f
                }

            }
        }
    }

    /**
     * Example: data ZCRMFunnelType.STANDARD with OVERVIEW sets stageTextSize to 14f; the same call
     * with any other viewType takes the detailed path and sets it to 9f.
     */
    override fun applyStyle(context: Context, view: Any, data: Any?, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        // Casting first means a view that is not a ZCRMFunnel throws before any style is applied.
        val chartView = view as ZCRMFunnel
        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW){
            applyOverviewStyle(context, chartView, data)
        } else {
            applyDetailedStyle(context, chartView, data)
        }
    }

    companion object
}
