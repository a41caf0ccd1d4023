/*
 * Shows a quadrant chart in a Highcharts view held by this detailed chart view. setOptions hands
 * options to the chart and then marks their colour axis as reversed. The chart view is built from
 * a supplier that points back at this view. On each measure pass, onMeasure rebuilds and applies
 * the constraint set using the chart's generated id.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.c;

import com.highsoft.highcharts.core.HIChartView;
import com.zoho.crm.analyticslibrary.charts.ZChartDetailedView;
import com.zoho.crm.analyticslibrary.theme.FontManager;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIColorAxis;

import g.g_2;
import g.h0.d.k;
import g.i_2;

/**
 *
 * @hide
 *
 */

public final class ZDQuadrantView extends ZChartDetailedView {
  public ZDQuadrantView(Context context) {
    super(context);
  }

  // Accessor used by the lazy initializer of the chart view
  public static final HIChartView access$buildHIChartView(ZDQuadrantView view) {
    return view.buildHIChartView();
  }

  /**
   * Builds the chart the same way as ZDChartView: transparent background, generated id and the
   * regular font when FontManager has one. It also sets MATCH_PARENT layout params for both width
   * and height.
   */
  private HIChartView buildHIChartView() {
    HIChartView $this$apply = new HIChartView(this.getContext());
    $this$apply.setBackgroundColor(0);
    $this$apply.setId(View.generateViewId());
    FontManager fontManager = FontManager.INSTANCE;
    Context context = $this$apply.getContext();
    k.c(context, "context");
    Number fontResId = fontManager.getFontResId(context, FontManager.Style.Regular);
    if (fontResId != null) {
      $this$apply.addFont(fontResId.intValue());
    }

    $this$apply.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
    return $this$apply;
  }

  /**
   * Created once and refilled from this layout on every measure pass.
   */
  private c constraintSet = new c();

  private HIChartView getMHIChartView() {
    return (HIChartView) this.hiChartLazy.getValue();
  }

  /**
   *
   * @param options
   *           HIOptions
   */
  public final void setOptions(HIOptions options) {
    // Every call asks for the chart view, so the first call builds it.
    k.d(options, "options");
    this.getMHIChartView().setOptions(options);
    // options.getColorAxis() is changed after the options have already been passed to setOptions, on the same
    // options object.
    HIColorAxis colorAxis = options.getColorAxis();
    k.c(colorAxis, "options.colorAxis");
    colorAxis.setReversed(Boolean.TRUE);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The set is filled from this layout, given two constraints keyed by the chart's generated id,
    // and applied back.
    this.constraintSet.g((ConstraintLayout) this);
    this.constraintSet.d(this.getMHIChartView().getId(), this.getId());
    this.constraintSet.f(this.getMHIChartView().getId(), this.getId());
    this.constraintSet.a((ConstraintLayout) this);
  }

  private g_2 hiChartLazy;

  {
    // The supplier needs this view set before the delegate first produces the chart, because it
    // builds the chart from it.
    ZDQuadrantView$mHIChartView$2 hiChartSupplier = new ZDQuadrantView$mHIChartView$2();
    hiChartSupplier.view = this;
    hiChartLazy = i_2.b(hiChartSupplier);
  }

}
