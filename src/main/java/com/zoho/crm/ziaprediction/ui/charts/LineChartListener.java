/*
 * Holds three values fixed at construction. When callback a is called with a list, it passes them
 * and the list to a static helper on LineChartKt$LineChart$1$2.
 */
package com.zoho.crm.ziaprediction.ui.charts;

import M6.l_2;
import M6.p_2;

import com.zoho.charts.model.data.j_2;

import java.util.List;

public final class LineChartListener implements H5.d_2.b_2 {
    public final l_2 labelFormatter;
    public final z5.b_2 chartData;
    public final p_2 colorPalette;

    /**
     * The formatter comes first here, unlike in the other chart listeners, matching the helper's
     * argument order.
     */
    public LineChartListener(l_2 labelFormatter, z5.b_2 chartData, p_2 colorPalette) {
        this.labelFormatter = labelFormatter;
        this.chartData = chartData;
        this.colorPalette = colorPalette;
    }

    @Override
    public final j_2 a(List list) {
        // The helper's result, if any, is dropped, and a always returns null.
        LineChartKt$LineChart$1$2.onTooltipData$lambda$0(this.labelFormatter, this.chartData, this.colorPalette, list);
        return null;
    }
}
