/*
 * Binds the detailed custom-view screen: a ConstraintLayout root, exposed again as detailPage,
 * that holds a chart container frame, a content area, two toolbars of different custom types, an
 * error frame, a records count text and a floating action button. bind looks up seven children in
 * a fixed order and throws on the first missing one, naming its resource. Both inflate overloads
 * end in bind, so a returned instance has all eight fields non-null.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMDashboardToolBar;

public final class DetailedCustomviewActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout chartContainerLayout;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final FloatingActionButton dataScrollToTop;

  @NonNull
  public final ConstraintLayout detailPage;

  /**
   * detailedPageToolBar and headerView are different toolbar classes, found under the ids
   * detailed_page_tool_bar and headerView.
   */
  @NonNull
  public final ZCRMAnalyticsToolBar detailedPageToolBar;

  @NonNull
  public final FrameLayout errorLayoutFrame;

  @NonNull
  public final ZCRMDashboardToolBar headerView;

  @NonNull
  public final TextView recordsCountTextView;

  /**
   * Only stores the references; the private constructor is called solely from bind, after every
   * lookup has succeeded.
   */
  private DetailedCustomviewActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout chartContainerLayout, @NonNull ConstraintLayout contentView,
      @NonNull FloatingActionButton dataScrollToTop, @NonNull ConstraintLayout detailPage,
      @NonNull ZCRMAnalyticsToolBar detailedPageToolBar,
      @NonNull FrameLayout errorLayoutFrame, @NonNull ZCRMDashboardToolBar headerView,
      @NonNull TextView recordsCountTextView) {
    this.rootView = rootView;
    this.chartContainerLayout = chartContainerLayout;
    this.contentView = contentView;
    this.dataScrollToTop = dataScrollToTop;
    this.detailPage = detailPage;
    this.detailedPageToolBar = detailedPageToolBar;
    this.errorLayoutFrame = errorLayoutFrame;
    this.headerView = headerView;
    this.recordsCountTextView = recordsCountTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailedCustomviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailedCustomviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view by hand if asked to, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.detailed_customview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailedCustomviewActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id tracks the current lookup. If headerView is absent, the five lookups before it succeed,
    // id is set to headerView's id, and the block exits before records_count_text_view is checked.
    missingId: {
      id = R.id.chartContainerLayout;
      FrameLayout chartContainerLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLayout == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.dataScrollToTop;
      FloatingActionButton dataScrollToTop = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (dataScrollToTop == null) {
        break missingId;
      }

      // This is the root itself, so it needs no id; it throws ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout detailPage = (ConstraintLayout) rootView;

      id = R.id.detailed_page_tool_bar;
      ZCRMAnalyticsToolBar detailedPageToolBar = (ZCRMAnalyticsToolBar) ViewBindings.findChildViewById(rootView, id);
      if (detailedPageToolBar == null) {
        break missingId;
      }

      id = R.id.error_layout_frame;
      FrameLayout errorLayoutFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.headerView;
      ZCRMDashboardToolBar headerView = (ZCRMDashboardToolBar) ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.records_count_text_view;
      TextView recordsCountTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordsCountTextView == null) {
        break missingId;
      }

      return new DetailedCustomviewActivityBinding((ConstraintLayout) rootView,
          chartContainerLayout, contentView, dataScrollToTop, detailPage, detailedPageToolBar,
          errorLayoutFrame, headerView, recordsCountTextView);
    }
    // The numeric id of the failed lookup is turned into its resource name, so the thrown message
    // names the layout entry that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
