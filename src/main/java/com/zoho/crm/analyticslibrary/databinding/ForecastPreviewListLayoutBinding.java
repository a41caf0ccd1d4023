/*
 * Binds the forecast preview list layout, rooted at a ConstraintLayout, to its filter bubbles,
 * group list, progress bar, swipe refresh container, toolbar and toolbar container. The parent
 * field is the root itself rather than a looked-up child, so it and getRoot return the same
 * object. bind checks the six looked-up ids in order and throws a NullPointerException naming the
 * first missing one; only a full set builds a binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.utility.BubbleFilterView;

public final class ForecastPreviewListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BubbleFilterView filterView;

  @NonNull
  public final RecyclerView forecastGroupListView;

  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  @NonNull
  public final FrameLayout toolBarContainer;

  private ForecastPreviewListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BubbleFilterView filterView, @NonNull RecyclerView forecastGroupListView,
      @NonNull ConstraintLayout parent, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout swipeToRefresh, @NonNull ZCRMCustomToolbar toolBar,
      @NonNull FrameLayout toolBarContainer) {
    this.rootView = rootView;
    this.filterView = filterView;
    this.forecastGroupListView = forecastGroupListView;
    this.parent = parent;
    this.progressBar = progressBar;
    this.swipeToRefresh = swipeToRefresh;
    this.toolBar = toolBar;
    this.toolBarContainer = toolBarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastPreviewListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastPreviewListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is the method's container argument, not the field of the same name; it supplies
    // layout params only, and addView below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.forecast_preview_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastPreviewListLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with id holding its resource id.
    int id;
    // Six lookups run in this block, and each sets id before searching so a break reports the
    // right view.
    missingId: {
      id = R.id.filter_view;
      BubbleFilterView filterView = ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.forecast_group_list_view;
      RecyclerView forecastGroupListView = ViewBindings.findChildViewById(rootView, id);
      if (forecastGroupListView == null) {
        break missingId;
      }

      // The root serves as its own parent entry, so no lookup or null check is needed; the cast
      // throws ClassCastException before the later lookups if the root is not a ConstraintLayout.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.swipe_to_refresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ZCRMCustomToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tool_bar_container;
      FrameLayout toolBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolBarContainer == null) {
        break missingId;
      }

      // rootView and parent are passed here as the same object.
      return new ForecastPreviewListLayoutBinding((ConstraintLayout) rootView, filterView,
          forecastGroupListView, parent, progressBar, swipeToRefresh, toolBar, toolBarContainer);
    }
    // If only tool_bar_container is missing, the five earlier lookups succeed and the message
    // names tool_bar_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
