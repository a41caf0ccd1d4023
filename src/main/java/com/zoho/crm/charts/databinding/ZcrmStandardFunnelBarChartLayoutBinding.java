/*
 * Binds a bar chart layout and exposes its root plus two required children as typed fields. Either
 * inflate overload builds the tree and then calls bind. bind checks the two children in order and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.charts.R;

public final class ZcrmStandardFunnelBarChartLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout barChartLayout;

  @NonNull
  public final LinearLayout chartContainer;

  @NonNull
  public final ConstraintLayout scaleContainer;

  private ZcrmStandardFunnelBarChartLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout barChartLayout, @NonNull LinearLayout chartContainer,
      @NonNull ConstraintLayout scaleContainer) {
    this.rootView = rootView;
    this.barChartLayout = barChartLayout;
    this.chartContainer = chartContainer;
    this.scaleContainer = scaleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Produces an unattached root. Callers that need the parent's layout params should use the
   * three-argument overload.
   */
  @NonNull
  public static ZcrmStandardFunnelBarChartLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmStandardFunnelBarChartLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never lets the inflater attach. Attaching is
    // done below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.zcrm_standard_funnel_bar_chart_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcrmStandardFunnelBarChartLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that could not be found.
    int id;
    missingId: {
      // barChartLayout is the root itself, cast with no lookup. A root of another type throws
      // ClassCastException before any id is checked.
      LinearLayout barChartLayout = (LinearLayout) rootView;

      // If chartContainer is absent, the error names this id even when scaleContainer is also
      // missing, because checks stop at the first miss.
      id = R.id.chart_container;
      LinearLayout chartContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.scale_container;
      // A view found under this id but of another class throws ClassCastException here, not the
      // missing-view error.
      ConstraintLayout scaleContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (scaleContainer == null) {
        break missingId;
      }

      return new ZcrmStandardFunnelBarChartLayoutBinding((LinearLayout) rootView, barChartLayout,
          chartContainer, scaleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
