/*
 * Holds three values fixed at construction. When callback a is called with a list, it passes them
 * and the list to a static helper on DonutChartKt$DonutChart$1$1.
 */
package com.zoho.crm.ziaprediction.ui.charts;

import M6.l_2;
import M6.p_2;

import com.zoho.charts.model.data.j_2;

import java.util.List;

public final class DonutChartListener implements H5.d_2.b_2 {
    public final z5.b_2 chartData;
    public final p_2 colorPalette;
    public final l_2 labelFormatter;

    public DonutChartListener(z5.b_2 chartData, p_2 colorPalette, l_2 labelFormatter) {
        this.chartData = chartData;
        this.colorPalette = colorPalette;
        this.labelFormatter = labelFormatter;
    }

    @Override
    public final j_2 a(List list) {
        // The helper's result, if any, is dropped, and a always returns null.
        DonutChartKt$DonutChart$1$1.handleTooltipSelection$lambda$0(this.chartData, this.colorPalette, this.labelFormatter, list);
        return null;
    }
}
