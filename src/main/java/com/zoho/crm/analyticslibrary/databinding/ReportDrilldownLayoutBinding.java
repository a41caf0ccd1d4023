/*
 * Binds the report drill-down layout and exposes its toolbar, criteria and aggregate texts,
 * description row, table container, error frame, progress stub and pagination controls as typed
 * fields. inflate inflates the layout unattached, adds it to the parent when asked, and passes the
 * root to bind. bind also serves roots inflated elsewhere. bind looks up the thirteen children in
 * a fixed order and gives up at the first one missing. On success it builds a binding whose final
 * fields hold all of them along with the root.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;

public final class ReportDrilldownLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is not the same view as rootContentView,
   * which bind finds among its descendants.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aggregateTextView;

  @NonNull
  public final HorizontalScrollView criteriaTextScrollView;

  @NonNull
  public final TextView criteriaTextView;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final ZCRMAnalyticsToolBar drillDownPageToolBar;

  @NonNull
  public final FrameLayout errorLayoutFrame;

  @NonNull
  public final ImageView nextPageBtn;

  @NonNull
  public final LinearLayout paginationLayout;

  @NonNull
  public final ImageView previousPageBtn;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final ConstraintLayout rootContentView;

  @NonNull
  public final TextView setCountLabel;

  @NonNull
  public final FrameLayout tableContainerLayout;

  private ReportDrilldownLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aggregateTextView,
      @NonNull HorizontalScrollView criteriaTextScrollView,
      @NonNull TextView criteriaTextView, @NonNull LinearLayout descriptionLayout,
      @NonNull ZCRMAnalyticsToolBar drillDownPageToolBar,
      @NonNull FrameLayout errorLayoutFrame, @NonNull ImageView nextPageBtn,
      @NonNull LinearLayout paginationLayout, @NonNull ImageView previousPageBtn,
      @NonNull ProgressBarViewStub progressBarViewStub,
      @NonNull ConstraintLayout rootContentView, @NonNull TextView setCountLabel,
      @NonNull FrameLayout tableContainerLayout) {
    this.rootView = rootView;
    this.aggregateTextView = aggregateTextView;
    this.criteriaTextScrollView = criteriaTextScrollView;
    this.criteriaTextView = criteriaTextView;
    this.descriptionLayout = descriptionLayout;
    this.drillDownPageToolBar = drillDownPageToolBar;
    this.errorLayoutFrame = errorLayoutFrame;
    this.nextPageBtn = nextPageBtn;
    this.paginationLayout = paginationLayout;
    this.previousPageBtn = previousPageBtn;
    this.progressBarViewStub = progressBarViewStub;
    this.rootContentView = rootContentView;
    this.setCountLabel = setCountLabel;
    this.tableContainerLayout = tableContainerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportDrilldownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from one, and the caller is responsible for
    // adding getRoot() to the view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportDrilldownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value the layout root rather than parent; bind needs
    // that root both to search and to cast to ConstraintLayout.
    View root = inflater.inflate(R.layout.report_drilldown_layout, parent, false);
    // Attaching requires a non-null parent; a null parent with true throws NullPointerException
    // from addView, and the binding is never built.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportDrilldownLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // id is stored before each search, so on any break it identifies the view just missed; views
    // after that one are never searched.
    missingId: {
      id = R.id.aggregate_text_view;
      TextView aggregateTextView = ViewBindings.findChildViewById(rootView, id);
      if (aggregateTextView == null) {
        break missingId;
      }

      id = R.id.criteria_text_scroll_view;
      HorizontalScrollView criteriaTextScrollView = ViewBindings.findChildViewById(rootView, id);
      if (criteriaTextScrollView == null) {
        break missingId;
      }

      id = R.id.criteria_text_view;
      TextView criteriaTextView = ViewBindings.findChildViewById(rootView, id);
      if (criteriaTextView == null) {
        break missingId;
      }

      id = R.id.description_layout;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.drillDown_page_tool_bar;
      ZCRMAnalyticsToolBar drillDownPageToolBar = ViewBindings.findChildViewById(rootView, id);
      if (drillDownPageToolBar == null) {
        break missingId;
      }

      id = R.id.error_layout_frame;
      FrameLayout errorLayoutFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.next_page_btn;
      ImageView nextPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextPageBtn == null) {
        break missingId;
      }

      id = R.id.pagination_layout;
      LinearLayout paginationLayout = ViewBindings.findChildViewById(rootView, id);
      if (paginationLayout == null) {
        break missingId;
      }

      id = R.id.previous_page_btn;
      ImageView previousPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousPageBtn == null) {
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

      id = R.id.set_count_label;
      TextView setCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (setCountLabel == null) {
        break missingId;
      }

      id = R.id.table_container_layout;
      FrameLayout tableContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableContainerLayout == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root cast throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new ReportDrilldownLayoutBinding((ConstraintLayout) rootView, aggregateTextView,
          criteriaTextScrollView, criteriaTextView, descriptionLayout, drillDownPageToolBar,
          errorLayoutFrame, nextPageBtn, paginationLayout, previousPageBtn, progressBarViewStub,
          rootContentView, setCountLabel, tableContainerLayout);
    }
    // If set_count_label is missing while every earlier child is present, id equals
    // R.id.set_count_label, and getResourceName gives its full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
