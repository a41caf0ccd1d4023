/*
 * Holds a ZDAnomalyTableView and, when b() is called, returns a new SlideTableView1 from that
 * view's access$buildSlideTableView, so the view field must be set before b() runs.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import com.zoho.crm.analyticslibrary.uiComponents.slideTable.SlideTableView1;

import g.h0.c.a;
import g.h0.d.l;

/**
 * 
 * @hide
 *
 */
final class ZDAnomalyTableView$mSlideTableView$2 extends l<SlideTableView1>
    implements a<SlideTableView1> {
  ZDAnomalyTableView view;

  @Override
  public final SlideTableView1 b() {
    return ZDAnomalyTableView.access$buildSlideTableView(view);
  }

  protected ZDAnomalyTableView$mSlideTableView$2() {
    super(0);
  }
}
