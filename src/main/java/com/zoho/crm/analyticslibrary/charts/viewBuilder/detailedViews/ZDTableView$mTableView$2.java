/*
 * Holds a ZDTableView and, when b() is called, returns a new ZTableView from that view's
 * access$buildTableView; the view field must be set first.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import com.zoho.crm.charts.table.view.ZTableView;

import g.h0.c.a;
import g.h0.d.l;

/**
 *
 * @hide
 *
 */
final class ZDTableView$mTableView$2 extends l<ZTableView>
    implements a<ZTableView> {
  ZDTableView view;

  @Override
  public final ZTableView b() {
    return ZDTableView.access$buildTableView(view);
  }

  protected ZDTableView$mTableView$2() {
    super(0);
  }
}
