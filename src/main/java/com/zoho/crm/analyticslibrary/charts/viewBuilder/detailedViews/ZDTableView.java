/*
 * Shows table data in a ZTableView held by this detailed chart view and sizes it to its rows.
 * setData and setTitle store their values and forward them to the table view, which is built from
 * a supplier pointing back at this view. onMeasure derives the table height from the number of
 * sections, rows and headers. If that height reaches 70% of the screen height, it falls back to
 * filling the space. The table view and constraint set are exposed to subclasses.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import android.content.Context;
import android.content.res.Resources;

import androidx.constraintlayout.widget.c;

import com.zoho.crm.analyticslibrary.charts.ZChartDetailedView;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.charts.table.ZTableTheme;
import com.zoho.crm.charts.table.view.ZSection;
import com.zoho.crm.charts.table.view.ZTableData;
import com.zoho.crm.charts.table.view.ZTableView;

import g.g_2;
import g.h0.d.k;
import g.i_2;

/**
 * 
 * @hide
 *
 */
public class ZDTableView extends ZChartDetailedView {
  public ZDTableView(Context context) {
    super(context);
  }

  // Accessor used by the lazy initializer of the table view
  public static final ZTableView access$buildTableView(ZDTableView view) {
    return view.buildTableView();
  }

  /**
   * Protected so that subclasses can reach the same table view instance.
   */
  protected final ZTableView getMTableView() {
    return (ZTableView) this.mTableView$delegate.getValue();
  }

  /** @suppress */
  public final ZTableData getData() {
    return data;
  }

  /** @suppress */
  public final void setData(ZTableData value) {
    data = value;
    // Unlike ZDAnomalyTableView, a null value is also passed on to the table view.
    this.getMTableView().setData(value);
  }

  protected final c getMConstraintSet() {
    return constraintSet;
  }

  /** @suppress */
  public final ZTableTheme getTheme() {
    return theme;
  }

  /** @suppress */
  public final String getTitle() {
    return title;
  }

  /** @suppress */
  public final void setTitle(String value) {
    k.d(value, "value");
    title = value;
    this.getMTableView().setTitle(value);
  }

  private c constraintSet = new c();

  private ZTableTheme theme;

  private String title;

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // With no data, no height or constraints are set on this measure pass.
    if (data != null) {
      int size = data.getSections().size();
      for (ZSection section : data.getSections()) {
        // Each section adds its rows plus one for a header, minus one that offsets the per-section
        // start count. The total is therefore all rows plus all headers. For example, sections of
        // 3 rows with a header and 2 rows without one give 2 + 3 + 1 = 6.
        size += section.getRows().size() + (section.getHeader() != null ? 1 : 0) - 1;
      }

      // Two fixed bands of dpToPx(45) plus dpToPx(40) per counted line. With 6 lines, that is
      // dpToPx(45) + 6 × dpToPx(40) + dpToPx(45).
      int height = CommonUtils.Companion.dpToPx(45) + size * CommonUtils.Companion.dpToPx(40) + CommonUtils.Companion.dpToPx(45);
      Resources resources = this.getContext().getResources();
      k.c(resources, "context.resources");
      int screenHeight = resources.getDisplayMetrics().heightPixels;
      // -1 is MATCH_PARENT. For example, on a 2000 px screen any height of 1400 or more lets the
      // table fill the space instead.
      if (height >= (int) ((double) screenHeight * 0.7)) {
        height = -1;
      }

      this.getMTableView().getLayoutParams().height = height;
      this.constraintSet.g(this);
      this.constraintSet.d(this.getMTableView().getId(), this.getId());
      this.constraintSet.i(this.getMTableView().getId(), 3, this.getId(), 3);
      this.constraintSet.a(this);
    }

  }

  private ZTableData data;

  private final ZTableView buildTableView() {
    Context context = this.getContext();
    k.c(context, "context");
    // The theme in the field when the table is first built is the one passed to it.
    return new ZTableView(context, theme);
  }

  private g_2 mTableView$delegate;

  {
    ZDTableView$mTableView$2 tableViewSupplier = new ZDTableView$mTableView$2();
    // The supplier must hold this view before the delegate first builds the table, because the
    // table is built from this view's context and theme.
    tableViewSupplier.view = this;
    mTableView$delegate = i_2.b(tableViewSupplier);
  }

}
