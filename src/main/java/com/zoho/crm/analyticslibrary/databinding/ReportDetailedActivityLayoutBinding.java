/*
 * Gives typed access to the eleven required children of the detailed report screen layout. These
 * range from its toolbar and its chart and table switch buttons to its fragment container, error
 * frame, progress stub and bottom sheet. Both inflate overloads inflate the layout unattached,
 * attach it by hand when asked and pass the root to bind. bind can also be used directly on a root
 * inflated elsewhere. bind fetches each child in a fixed order and stops at the first one not
 * found. It calls the private constructor only when all eleven are present, and the final fields
 * stay fixed for the life of the binding.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.ZCRMBottomSheet;

public final class ReportDetailedActivityLayoutBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot: it is the view handed to bind, cast to ConstraintLayout, and
   * is not the same view as rootContentView, which bind finds below it.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalScrollView aggregateDescriptionScrollView;

  @NonNull
  public final TextView aggregateDescriptionView;

  @NonNull
  public final ZCRMBottomSheet bottomSheet;

  @NonNull
  public final MaterialButtonToggleGroup chartTypeSwitchView;

  @NonNull
  public final ZCRMAnalyticsToolBar detailedPageToolBar;

  @NonNull
  public final FrameLayout errorLayoutFrame;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final ConstraintLayout rootContentView;

  @NonNull
  public final MaterialButton switchOptionChart;

  @NonNull
  public final MaterialButton switchOptionTable;

  private ReportDetailedActivityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalScrollView aggregateDescriptionScrollView,
      @NonNull TextView aggregateDescriptionView, @NonNull ZCRMBottomSheet bottomSheet,
      @NonNull MaterialButtonToggleGroup chartTypeSwitchView,
      @NonNull ZCRMAnalyticsToolBar detailedPageToolBar, @NonNull FrameLayout errorLayoutFrame,
      @NonNull FrameLayout fragmentContainer, @NonNull ProgressBarViewStub progressBarViewStub,
      @NonNull ConstraintLayout rootContentView, @NonNull MaterialButton switchOptionChart,
      @NonNull MaterialButton switchOptionTable) {
    this.rootView = rootView;
    this.aggregateDescriptionScrollView = aggregateDescriptionScrollView;
    this.aggregateDescriptionView = aggregateDescriptionView;
    this.bottomSheet = bottomSheet;
    this.chartTypeSwitchView = chartTypeSwitchView;
    this.detailedPageToolBar = detailedPageToolBar;
    this.errorLayoutFrame = errorLayoutFrame;
    this.fragmentContainer = fragmentContainer;
    this.progressBarViewStub = progressBarViewStub;
    this.rootContentView = rootContentView;
    this.switchOptionChart = switchOptionChart;
    this.switchOptionTable = switchOptionTable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportDetailedActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params, and the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportDetailedActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the inflated root rather than parent, which bind
    // requires in order to search its children and cast it; a given parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.report_detailed_activity_layout, parent, false);
    // Attaching needs a non-null parent; a null parent with true throws NullPointerException from
    // addView, and no binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportDetailedActivityLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // id is written before each search, so at any break it names the view just missed; if both
    // bottom_sheet and fragment_container were absent, only bottom_sheet would be reported,
    // because the search stops there.
    missingId: {
      id = R.id.aggregate_description_scroll_view;
      HorizontalScrollView aggregateDescriptionScrollView = ViewBindings.findChildViewById(rootView, id);
      if (aggregateDescriptionScrollView == null) {
        break missingId;
      }

      id = R.id.aggregate_description_view;
      TextView aggregateDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (aggregateDescriptionView == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      ZCRMBottomSheet bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.chart_type_switch_view;
      MaterialButtonToggleGroup chartTypeSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (chartTypeSwitchView == null) {
        break missingId;
      }

      id = R.id.detailed_page_tool_bar;
      ZCRMAnalyticsToolBar detailedPageToolBar = ViewBindings.findChildViewById(rootView, id);
      if (detailedPageToolBar == null) {
        break missingId;
      }

      id = R.id.error_layout_frame;
      FrameLayout errorLayoutFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.root_content_view;
      ConstraintLayout rootContentView = ViewBindings.findChildViewById(rootView, id);
      if (rootContentView == null) {
        break missingId;
      }

      id = R.id.switch_option_chart;
      MaterialButton switchOptionChart = ViewBindings.findChildViewById(rootView, id);
      if (switchOptionChart == null) {
        break missingId;
      }

      id = R.id.switch_option_table;
      MaterialButton switchOptionTable = ViewBindings.findChildViewById(rootView, id);
      if (switchOptionTable == null) {
        break missingId;
      }

      // All eleven children were found; the root cast throws ClassCastException if the layout root
      // is not a ConstraintLayout.
      return new ReportDetailedActivityLayoutBinding((ConstraintLayout) rootView,
          aggregateDescriptionScrollView, aggregateDescriptionView, bottomSheet,
          chartTypeSwitchView, detailedPageToolBar, errorLayoutFrame, fragmentContainer,
          progressBarViewStub, rootContentView, switchOptionChart, switchOptionTable);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so a missing
    // bottom_sheet gives a message ending in its qualified name, thrown as NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
