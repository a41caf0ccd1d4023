/*
 * Holds a ZDQuadrantView and, when b() is called, returns a new HIChartView from that view's
 * access$buildHIChartView; the view field must be set first.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import com.highsoft.highcharts.core.HIChartView;

import g.h0.c.a;
import g.h0.d.l;

/**
 *
 * @hide
 *
 */
final class ZDQuadrantView$mHIChartView$2 extends l<HIChartView>
    implements a<HIChartView> {
  ZDQuadrantView view;

  @Override
  public final HIChartView b() {
    return ZDQuadrantView.access$buildHIChartView(view);
  }

  protected ZDQuadrantView$mHIChartView$2() {
    super(0);
  }
}
