/*
 * Maps analytics component types onto the plot types the chart view draws, and checks whether a
 * chart type is a 100 percent stacked bar or column.
 */
@file:JvmName("ZCRMChartKt")

package com.zoho.crm.analyticslibrary.charts

import chart.view.PlotChartView.PlotType
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent

/**
 * function to get zoho chart type.
 */
internal fun getZohoChartType(chartType: ZCRMBaseComponent.Type): PlotType = when (chartType) {
    // Every bar and column variant, stacked or not, shares one BAR plot, so stacking is not
    // distinguished by this mapping.
    ZCRMBaseComponent.Type.COLUMN,
    ZCRMBaseComponent.Type.COLUMN_STACKED,
    ZCRMBaseComponent.Type.BAR_STACKED,
    ZCRMBaseComponent.Type.BAR -> {
        PlotType.BAR
    }
    ZCRMBaseComponent.Type.SPLINE -> {
        PlotType.LINE
    }
    ZCRMBaseComponent.Type.PIE,
    ZCRMBaseComponent.Type.DONUT -> {
        PlotType.PIE
    }
    ZCRMBaseComponent.Type.CUMULATIVE_COLUMN -> {
        PlotType.BAR
    }
    ZCRMBaseComponent.Type.WATERFALL -> {
        PlotType.WATERFALL
    }
    // Three different component types collapse into the single BUBBLE_PIE plot.
    ZCRMBaseComponent.Type.QUADRANT_AND_TABLE,
    ZCRMBaseComponent.Type.QUADRANT_AND_BAR,
    ZCRMBaseComponent.Type.BUBBLE_PIE -> {
        PlotType.BUBBLE_PIE
    }
    ZCRMBaseComponent.Type.DIAL_CHART -> {
        PlotType.DIAL
    }
    ZCRMBaseComponent.Type.HEATMAP -> {
        PlotType.HEAT_MAP
    }
    ZCRMBaseComponent.Type.WORD_CLOUD -> {
        PlotType.WORD_CLOUD
    }
    ZCRMBaseComponent.Type.MARIMEKKO -> {
        PlotType.MARIMEKKO
    }
    ZCRMBaseComponent.Type.SANKEY -> PlotType.SANKEY
    else -> {
        // Any type not named above draws as a LINE plot, so the mapping returns a value for every
        // component type.
        PlotType.LINE
    }
}

/**
 * Checks if chart type is 100% stacked bar or column
 *
 * @return true if for chart type is 100% stacked bar or column false otherwise
 */
internal fun ChartType.is100PercentStacked(): Boolean =
    this == HIChartType.BAR_STACKED_100PERCENT || this == HIChartType.COLUMN_STACKED_100PERCENT
