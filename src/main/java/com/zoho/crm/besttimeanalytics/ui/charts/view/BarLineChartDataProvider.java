/*
 * Hands each tooltip data request for the bar-line chart to
 * BarLineChartKt$BarLineChart$1$1.handleTooltipData, passing along the plot view and the two
 * Kotlin function values fixed at construction together with the list the tooltip supplies.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import tooltip.TooltipView;

import chart.view.PlotChartView;

import com.zoho.charts.model.data.AbstractDataContainer;

import java.util.List;

public final class BarLineChartDataProvider implements TooltipView.TooltipDataListener {
    public final PlotChartView plotChartView;
    public final Function2 function2;
    public final Function1 dataClickListener;

    public BarLineChartDataProvider(PlotChartView plotChartView, Function2 function2, Function1 dataClickListener) {
        this.plotChartView = plotChartView;
        this.function2 = function2;
        this.dataClickListener = dataClickListener;
    }

    @Override
    public final AbstractDataContainer onTooltipData(List list) {
        // The chart handler does the work; no container is handed back.
        BarLineChartKt$BarLineChart$1$1.handleTooltipData(this.plotChartView, this.function2, this.dataClickListener, list);
        // The returned container is null whenever the handler completes, so the tooltip gets no
        // data object from here.
        return null;
    }
}
