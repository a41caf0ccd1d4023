/*
 * Supplies the quadrant view's chart: b() passes the ZOQuadrantView stored in view to
 * ZOQuadrantView.getHIChartViewOf, so view must be assigned before b() runs.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import com.highsoft.highcharts.core.HIChartView;

import g.h0.c.a;
import g.h0.d.l;

final class ZOQuadrantView$mHIChartView$2 extends l<HIChartView> implements a<HIChartView> {
    protected ZOQuadrantView$mHIChartView$2() {
        super(0);
    }

    @Override
    public final HIChartView b() {
        return ZOQuadrantView.getHIChartViewOf(this.view);
    }

    ZOQuadrantView view;
}
