/*
 * Binds the forecast_chart_detail tree, a ConstraintLayout root, to four non-null children: a
 * bottom sheet, a chart container, a progress bar and a toolbar. inflate builds the tree and ends
 * in bind, which finds each child by ID, throws on the first one absent, and otherwise returns the
 * binding.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.ZCRMBottomSheet;
import com.zoho.crm.analyticslibrary.R;

public final class ForecastChartDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be a ZCRMBottomSheet; a view of another class under bottom_sheet throws
   * ClassCastException in bind.
   */
  @NonNull
  public final ZCRMBottomSheet bottomSheet;

  @NonNull
  public final FrameLayout chartContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private ForecastChartDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZCRMBottomSheet bottomSheet, @NonNull FrameLayout chartContainer,
      @NonNull ProgressBar progressBar, @NonNull ZCRMCustomToolbar toolBar) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.chartContainer = chartContainer;
    this.progressBar = progressBar;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastChartDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastChartDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind needs, with layout
    // params from parent when parent is not null.
    View root = inflater.inflate(R.layout.forecast_chart_detail, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastChartDetailBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.bottom_sheet;
      ZCRMBottomSheet bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.chart_container;
      FrameLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ZCRMCustomToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ForecastChartDetailBinding((ConstraintLayout) rootView, bottomSheet, chartContainer,
          progressBar, toolBar);
    }
    // Reached only through a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
