/*
 * Binds the Zia anomaly screen. The layout has a title, a toolbar, a progress bar, an
 * insufficient-data TextView and a container LinearLayout. It also has three LinearLayout groups
 * named actual, anomaly and trend, each paired with a pointer View and a TextView. inflate builds
 * the tree, and bind resolves fourteen children by id in declaration order, stopping at the first
 * missing one with a NullPointerException naming it. The root ConstraintLayout also serves as
 * ziaAnomalyActivityContentLayout, so no separate lookup exists for it.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.AnalyticsToolbar;
import com.zoho.crm.analyticsstudio.uiComponents.utility.ChartProgressBar;

public final class ZiaAnomalyActivityBinding implements ViewBinding {
  /**
   * Same object as ziaAnomalyActivityContentLayout; both are the view passed to bind, cast to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final TextView title;

  public final AnalyticsToolbar toolBar;

  public final TextView ziaActivityInsufficientDataTextView;

  /**
   * Filled with the root itself rather than a child found by id.
   */
  public final ConstraintLayout ziaAnomalyActivityContentLayout;

  public final LinearLayout ziaAnomalyActual;

  /**
   * Pointer fields are typed as plain View, so bind accepts any view class for these three ids.
   */
  public final View ziaAnomalyActualPointer;

  public final TextView ziaAnomalyActualText;

  public final LinearLayout ziaAnomalyAnomaly;

  public final View ziaAnomalyAnomalyPointer;

  public final TextView ziaAnomalyAnomalyText;

  /**
   * Looked up like the others, so the layout must contain this container even when nothing is
   * placed in it.
   */
  public final LinearLayout ziaAnomalyHighChartLegendContainer;

  public final ChartProgressBar ziaAnomalyProgressBar;

  public final LinearLayout ziaAnomalyTrend;

  public final View ziaAnomalyTrendPointer;

  public final TextView ziaAnomalyTrendText;

  private ZiaAnomalyActivityBinding(ConstraintLayout rootView, TextView title,
      AnalyticsToolbar toolBar, TextView ziaActivityInsufficientDataTextView,
      ConstraintLayout ziaAnomalyActivityContentLayout,
      LinearLayout ziaAnomalyActual, View ziaAnomalyActualPointer,
      TextView ziaAnomalyActualText, LinearLayout ziaAnomalyAnomaly,
      View ziaAnomalyAnomalyPointer, TextView ziaAnomalyAnomalyText,
      LinearLayout ziaAnomalyHighChartLegendContainer,
      ChartProgressBar ziaAnomalyProgressBar, LinearLayout ziaAnomalyTrend,
      View ziaAnomalyTrendPointer, TextView ziaAnomalyTrendText) {
    this.rootView = rootView;
    this.title = title;
    this.toolBar = toolBar;
    this.ziaActivityInsufficientDataTextView = ziaActivityInsufficientDataTextView;
    this.ziaAnomalyActivityContentLayout = ziaAnomalyActivityContentLayout;
    this.ziaAnomalyActual = ziaAnomalyActual;
    this.ziaAnomalyActualPointer = ziaAnomalyActualPointer;
    this.ziaAnomalyActualText = ziaAnomalyActualText;
    this.ziaAnomalyAnomaly = ziaAnomalyAnomaly;
    this.ziaAnomalyAnomalyPointer = ziaAnomalyAnomalyPointer;
    this.ziaAnomalyAnomalyText = ziaAnomalyAnomalyText;
    this.ziaAnomalyHighChartLegendContainer = ziaAnomalyHighChartLegendContainer;
    this.ziaAnomalyProgressBar = ziaAnomalyProgressBar;
    this.ziaAnomalyTrend = ziaAnomalyTrend;
    this.ziaAnomalyTrendPointer = ziaAnomalyTrendPointer;
    this.ziaAnomalyTrendText = ziaAnomalyTrendText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ZiaAnomalyActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ZiaAnomalyActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching is done by addView below,
    // which needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(ResourceIds.layout.zia_anomaly_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZiaAnomalyActivityBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing child can be reported by name.
    int id;
    // Lookup order decides which id is reported. If zia_anomaly_actual_text and zia_anomaly_trend
    // are both missing, the error names zia_anomaly_actual_text.
    missingId: {
      id = ResourceIds.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.id.tool_bar;
      AnalyticsToolbar toolBar = (AnalyticsToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_activity_insufficient_data_text_view;
      TextView ziaActivityInsufficientDataTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaActivityInsufficientDataTextView == null) {
        break missingId;
      }

      // This cast comes after the first three lookups. A root that is not a ConstraintLayout is
      // therefore reported as ClassCastException only once title, tool_bar and the
      // insufficient-data view are found.
      ConstraintLayout ziaAnomalyActivityContentLayout = (ConstraintLayout) rootView;

      id = ResourceIds.id.zia_anomaly_actual;
      LinearLayout ziaAnomalyActual = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyActual == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_actual_pointer;
      // Untyped lookup: only absence of the id fails here.
      View ziaAnomalyActualPointer = ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyActualPointer == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_actual_text;
      TextView ziaAnomalyActualText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyActualText == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_anomaly;
      LinearLayout ziaAnomalyAnomaly = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyAnomaly == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_anomaly_pointer;
      View ziaAnomalyAnomalyPointer = ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyAnomalyPointer == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_anomaly_text;
      TextView ziaAnomalyAnomalyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyAnomalyText == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_high_chart_legend_container;
      LinearLayout ziaAnomalyHighChartLegendContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyHighChartLegendContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_progress_bar;
      // Throws ClassCastException if the view with this id is not a ChartProgressBar or a
      // subclass.
      ChartProgressBar ziaAnomalyProgressBar = (ChartProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyProgressBar == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_trend;
      LinearLayout ziaAnomalyTrend = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyTrend == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_trend_pointer;
      View ziaAnomalyTrendPointer = ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyTrendPointer == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_anomaly_trend_text;
      TextView ziaAnomalyTrendText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaAnomalyTrendText == null) {
        break missingId;
      }

      // The root is cast again here, giving the same object passed as
      // ziaAnomalyActivityContentLayout.
      return new ZiaAnomalyActivityBinding((ConstraintLayout) rootView, title, toolBar,
          ziaActivityInsufficientDataTextView, ziaAnomalyActivityContentLayout, ziaAnomalyActual,
          ziaAnomalyActualPointer, ziaAnomalyActualText, ziaAnomalyAnomaly, ziaAnomalyAnomalyPointer,
          ziaAnomalyAnomalyText, ziaAnomalyHighChartLegendContainer, ziaAnomalyProgressBar,
          ziaAnomalyTrend, ziaAnomalyTrendPointer, ziaAnomalyTrendText);
    }
    // The resource name has the "package:id/entry" form, for example ending in
    // id/zia_anomaly_trend_text when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
