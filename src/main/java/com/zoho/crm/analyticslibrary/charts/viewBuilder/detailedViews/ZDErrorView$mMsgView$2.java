package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import android.widget.TextView;

import g.h0.c.a;
import g.h0.d.l;

/**
 * 
 * @hide
 *
 */
final class ZDErrorView$mMsgView$2 extends l<TextView>
    implements a<TextView> {
  ZDErrorView view;

  @Override
  public final TextView b() {
    // Builds the message view for the view held in view, which must be assigned before this runs.
    return ZDErrorView.access$buildMsgView(view);
  }

  protected ZDErrorView$mMsgView$2() {
    super(0);
  }
}
