/*
 * Binds the view_line_chart layout to a single ChartContainer child under a ConstraintLayout root.
 * inflate builds the tree without attaching and hands it to bind. bind finds the chart container
 * by id, throws a NullPointerException naming that id if it is absent, and otherwise returns an
 * instance holding both views.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.charts.plot.container.ChartContainer;
import com.zoho.crm.analyticsstudio.ResourceIds;

public final class ViewLineChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChartContainer chartContainer;

  private ViewLineChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChartContainer chartContainer) {
    this.rootView = rootView;
    this.chartContainer = chartContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLineChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLineChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; attaching happens below.
    View root = inflater.inflate(ResourceIds.layout.view_line_chart, parent, false);
    // A true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLineChartBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break can only mean the chart container was not found, so id always
    // names chart_container when the block is left early.
    missingId: {
      id = ResourceIds.id.chart_container;
      ChartContainer chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated or given view is not a
      // ConstraintLayout.
      return new ViewLineChartBinding((ConstraintLayout) rootView, chartContainer);
    }
    // getResourceName converts the id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
