/*
 * Lays out a Highcharts chart view with an optional horizontal legend inside this detailed chart
 * view. setLegendView creates the legend RecyclerView, adds it and requests layout. On each
 * measure pass, onMeasure sizes the chart and legend by chart type, then rebuilds the constraint
 * set from the generated view ids and applies it. When chartType is null, onMeasure does no sizing
 * or constraint work.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.c;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.highsoft.highcharts.core.HIChartView;
import com.zoho.crm.analyticslibrary.charts.HIChartType;
import com.zoho.crm.analyticslibrary.charts.ZChartDetailedView;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.theme.FontManager;
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendDataSet;
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendsAdaptor;

import g.c0.e0;
import g.g_2;
import g.h0.d.k;
import g.v;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * @hide
 *
 */
public final class ZDChartView extends ZChartDetailedView {
  public ZDChartView(Context context) {
    super(context);
  }

  /**
   * Drives both the chart height (only FUNNEL differs) and the legend height through the height
   * map in onMeasure.
   */
  private HIChartType chartType;

  private c constraintSet;

  // Accessor used by the lazy initializer of the chart view
  public static final HIChartView access$buildHIChartView(ZDChartView view) {
    return view.buildHIChartView();
  }

  /**
   * Gives the chart a transparent background (colour 0) and a generated id so that constraints can
   * refer to it. It also registers the regular font only when FontManager returns a resource id
   * for it.
   */
  private final HIChartView buildHIChartView() {
    HIChartView chartView = new HIChartView(this.getContext());
    chartView.setBackgroundColor(0);
    chartView.setId(View.generateViewId());
    FontManager fontManager = FontManager.INSTANCE;
    Context context = chartView.getContext();
    k.c(context, "context");
    Number fontResId = fontManager.getFontResId(context, FontManager.Style.Regular);
    if (fontResId != null) {
      chartView.addFont(fontResId.intValue());
    }

    return chartView;
  }

  private final HIChartView getMHIChartView() {
    return (HIChartView) this.mHIChartView$delegate.getValue();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Maps chart types to the value dpToPx gives for 300 (PIE, DONUT, FUNNEL), 400 (HEATMAP) or
    // 350 (all other listed types). The map is rebuilt on every measure pass and is used only for
    // the legend height.
    HashMap heightFactorMap = e0.h(v.a((Object) HIChartType.SPLINE, (Object) CommonUtils.Companion.dpToPx(350)), v.a((Object) HIChartType.AREA_SPLINE, (Object) CommonUtils.Companion.dpToPx(350)), v.a((Object) HIChartType.COLUMN, (Object) CommonUtils.Companion.dpToPx(350)), v.a((Object) HIChartType.COLUMN_STACKED, (Object) CommonUtils.Companion.dpToPx(350)), v.a((Object) HIChartType.COLUMN_STACKED_100PERCENT, (Object) CommonUtils.Companion.dpToPx(350)), v.a((Object) HIChartType.BAR, (Object) CommonUtils.Companion.dpToPx(350)), v.a((Object) HIChartType.BAR_STACKED, (Object) CommonUtils.Companion.dpToPx(350)), v.a((Object) HIChartType.BAR_STACKED_100PERCENT, (Object) CommonUtils.Companion.dpToPx(350)), v.a((Object) HIChartType.PIE, (Object) CommonUtils.Companion.dpToPx(300)), v.a((Object) HIChartType.DONUT, (Object) CommonUtils.Companion.dpToPx(300)), v.a((Object) HIChartType.FUNNEL, (Object) CommonUtils.Companion.dpToPx(300)), v.a((Object) HIChartType.HEATMAP, (Object) CommonUtils.Companion.dpToPx(400)), v.a((Object) HIChartType.TABLE, (Object) CommonUtils.Companion.dpToPx(350)));
    HIChartType type = this.chartType;
    if (this.chartType != null) {
      // -1 is MATCH_PARENT, so every type except FUNNEL fills the available height. FUNNEL uses
      // 60% of the screen height, for example 1200 px on a 2000 px screen.
      int height = -1;
      if (type == HIChartType.FUNNEL) {
        Resources resources = this.getContext().getResources();
        k.c(resources, "context.resources");
        height = (int) ((double) resources.getDisplayMetrics().heightPixels * 0.6);
      }

      this.getMHIChartView().getLayoutParams().height = height;
      if (this.legendView != null) {
        ViewGroup.LayoutParams legendParams = this.legendView.getLayoutParams();
        Object chartHeight = heightFactorMap.get(type);
        if (chartHeight != null) {
          // The legend gets a fifth of the mapped height. For example, if dpToPx(350) gives 1050
          // for a COLUMN chart, the legend height is 210.
          legendParams.height = (int) (((Number) chartHeight).doubleValue() * 0.2);
        } else {
          k.i();
        }
      }

      // This view asks to fill its parent in both directions before the constraints are applied.
      this.getLayoutParams().width = -1;
      this.getLayoutParams().height = -1;
      // The set is refilled from this layout on every pass, given the chart's constraints by its
      // generated id, and applied at the end. Views added since the last pass are therefore picked
      // up.
      this.constraintSet.g(this);
      this.constraintSet.i(this.getMHIChartView().getId(), 3, this.getId(), 3);
      this.constraintSet.d(this.getMHIChartView().getId(), this.getId());
      this.constraintSet.i(this.getMHIChartView().getId(), 4, this.getId(), 4);
      if (this.legendView != null) {
        RecyclerView legend = this.legendView;
        // With a legend, the chart gets one more constraint tied to the legend's id, and the
        // legend is tied to this view with a dpToPx(8) value.
        constraintSet.i(this.getMHIChartView().getId(), 4, legend.getId(), 3);
        constraintSet.d(legend.getId(), this.getId());
        constraintSet.d(legend.getId(), this.getId());
        constraintSet.j(legend.getId(), 4, this.getId(), 4, CommonUtils.Companion.dpToPx(8));
      }

      this.constraintSet.a(this);
    }

  }


  /**
   *
   * @param legendData
   *            List<legendDataSet>
   */
  public final void setLegendView(List<LegendDataSet> legendData) {
    // Builds a new horizontal RecyclerView of legend entries with a generated id and WRAP_CONTENT
    // size (-2), then adds it. requestLayout triggers onMeasure, which sizes and constrains it.
    // Calling this again adds another RecyclerView, and the field then points only at the newest
    // one.
    k.d(legendData, "legendData");
    Context context = this.getContext();
    k.c(context, "context");
    List legendList = g.c0.k.I0(legendData);
    LegendsAdaptor adapter = new LegendsAdaptor(context, legendList);
    RecyclerView $this$apply = new RecyclerView(this.getContext());
    $this$apply.setId(View.generateViewId());
    Context recyclerContext = $this$apply.getContext();
    LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerContext);
    layoutManager.E2(0);
    $this$apply.setLayoutManager(layoutManager);
    $this$apply.setAdapter((RecyclerView.Adapter) adapter);
    $this$apply.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
    this.legendView = $this$apply;
    this.addView((View) $this$apply);
    this.requestLayout();
  }

  /**
   * Null until setLegendView runs; onMeasure sizes and constrains a legend only when this is set.
   */
  private RecyclerView legendView;

  private g_2 mHIChartView$delegate;

}
