/*
 * Shows anomaly table data in a SlideTableView1 owned by this detailed chart view. setData stores
 * the table data and passes each non-null value to the slide table. getMSlideTableView builds the
 * slide table on first request and returns the same instance afterwards.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.charts.ZChartDetailedView;
import com.zoho.crm.analyticslibrary.uiComponents.slideTable.SlideTableView1;
import com.zoho.crm.charts.table.view.ZTableData;

import g.g_2;
import g.h0.d.k;

/**
 *
 * @hide
 *
 */
public final class ZDAnomalyTableView extends ZChartDetailedView {

  // Accessor used by the lazy initializer of the slide table view
  public static final SlideTableView1 access$buildSlideTableView(ZDAnomalyTableView view) {
    return view.buildSlideTableView();
  }

  private final SlideTableView1 buildSlideTableView() {
    Context context = this.getContext();
    k.c(context, "context");
    SlideTableView1 slideTableView = new SlideTableView1(context);
    // -1 is MATCH_PARENT in both directions, so the slide table asks to fill this view's width and
    // height.
    slideTableView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
    return slideTableView;
  }

  private SlideTableView1 mSlideTableView;

  private SlideTableView1 getMSlideTableView() {
    // The table is built on the first request only, and later calls return the same instance, so
    // data set earlier is not lost.
    if (this.mSlideTableView == null) {
      this.mSlideTableView = buildSlideTableView();
    }
    return this.mSlideTableView;
  }

  private ZTableData data;

  /**
   *
   * @return ZTableData
   */
  public final ZTableData getData() {
    return this.data;
  }

  /**
   * @param value
   *            ZTableData
   */
  public final void setData(ZTableData value) {
    data = value;
    // A null value is still stored in the field, but the slide table is not updated and keeps
    // whatever it showed before.
    if (value != null) {
      getMSlideTableView().setData(value);
    }
  }

  private g_2 mSlideTableView$delegate;

}
