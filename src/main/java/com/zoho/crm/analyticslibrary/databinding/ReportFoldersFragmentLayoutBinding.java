/*
 * Binds the report folders fragment layout: an error frame, a nested no-results layout, a progress
 * stub, the reports list inside a swipe-to-refresh view, a search status bar and a toolbar frame.
 * The inflate overloads inflate the layout and delegate to bind. bind finds each child by id in
 * order and fails with a NullPointerException naming the first one missing. The no-results child
 * is not stored as a View but wrapped in its own binding, so callers reach its inner views through
 * that object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.SingleLineAutoSizeTextView;

@SuppressWarnings("unused")
 public final class ReportFoldersFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
   public final FrameLayout errorLayoutFrame;

  /**
   * Holds a binding object for the included no-results layout rather than the raw View, so its
   * inner views are reached as fields of this object.
   */
  @NonNull
   public final NoMatchingResultLayoutBinding noResultLayout;

  @NonNull
   public final ProgressBarViewStub progressBarViewStub;

  @NonNull
   public final ConstraintLayout reportsContentView;

  @NonNull
   public final RecyclerView reportsRecyclerView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
   public final ConstraintLayout rootReportFolder;

  @NonNull
   public final TextView searchClearTextView;

  @NonNull
   public final ConstraintLayout searchStatusLayout;

  @NonNull
   public final SingleLineAutoSizeTextView searchStatusTextView;

  @NonNull
   public final SwipeRefreshLayout swipeRefreshView;

  @NonNull
   public final FrameLayout toolbarFrame;

  private ReportFoldersFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout errorLayoutFrame, @NonNull NoMatchingResultLayoutBinding noResultLayout,
      @NonNull ProgressBarViewStub progressBarViewStub,
      @NonNull ConstraintLayout reportsContentView, @NonNull RecyclerView reportsRecyclerView,
      @NonNull ConstraintLayout rootReportFolder, @NonNull TextView searchClearTextView,
      @NonNull ConstraintLayout searchStatusLayout,
      @NonNull SingleLineAutoSizeTextView searchStatusTextView,
      @NonNull SwipeRefreshLayout swipeRefreshView, @NonNull FrameLayout toolbarFrame) {
    this.rootView = rootView;
    this.errorLayoutFrame = errorLayoutFrame;
    this.noResultLayout = noResultLayout;
    this.progressBarViewStub = progressBarViewStub;
    this.reportsContentView = reportsContentView;
    this.reportsRecyclerView = reportsRecyclerView;
    this.rootReportFolder = rootReportFolder;
    this.searchClearTextView = searchClearTextView;
    this.searchStatusLayout = searchStatusLayout;
    this.searchStatusTextView = searchStatusTextView;
    this.swipeRefreshView = swipeRefreshView;
    this.toolbarFrame = toolbarFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportFoldersFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, then binds.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportFoldersFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams because attachToRoot is false. It is added below
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.report_folders_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportFoldersFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out with id still set to that lookup's value. Only when
    // all ids resolve does the method reach the return inside.
    missingId: {
      id = R.id.error_layout_frame;
      FrameLayout errorLayoutFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      // Left uncast because the view is handed straight to the nested binding's bind, which
      // interprets it.
      View noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }
      // Built as soon as the no-results view is found, before the remaining ids are checked. The
      // nested bind searches only inside that subtree, not this whole layout.
      NoMatchingResultLayoutBinding binding_noResultLayout = NoMatchingResultLayoutBinding.bind(noResultLayout);

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = (ProgressBarViewStub) ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.reports_content_view;
      ConstraintLayout reportsContentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportsContentView == null) {
        break missingId;
      }

      id = R.id.reports_recycler_view;
      RecyclerView reportsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (reportsRecyclerView == null) {
        break missingId;
      }

      // Cast of the root, not a lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the first five lookups have passed.
      ConstraintLayout rootReportFolder = (ConstraintLayout) rootView;

      id = R.id.search_clear_text_view;
      TextView searchClearTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchClearTextView == null) {
        break missingId;
      }

      id = R.id.search_status_layout;
      ConstraintLayout searchStatusLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchStatusLayout == null) {
        break missingId;
      }

      id = R.id.search_status_text_view;
      // The cast means this id must belong to a SingleLineAutoSizeTextView in the layout, not a
      // plain TextView.
      SingleLineAutoSizeTextView searchStatusTextView =
          (SingleLineAutoSizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (searchStatusTextView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_view;
      SwipeRefreshLayout swipeRefreshView = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshView == null) {
        break missingId;
      }

      id = R.id.toolbar_frame;
      FrameLayout toolbarFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarFrame == null) {
        break missingId;
      }

      return new ReportFoldersFragmentLayoutBinding((ConstraintLayout) rootView, errorLayoutFrame,
          binding_noResultLayout, progressBarViewStub, reportsContentView, reportsRecyclerView,
          rootReportFolder, searchClearTextView, searchStatusLayout, searchStatusTextView, swipeRefreshView,
          toolbarFrame);
    }
    // Reached only through a break, so id holds the first missing view's id. Its resource name, in
    // "package:id/name" form, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
