/*
 * Gives typed access to the forecast_list_layout views under a ConstraintLayout root: a filter
 * view, a list, a progress bar, a swipe-to-refresh container, a toolbar and the toolbar's
 * container. inflate creates the tree and passes it to bind. bind checks six child IDs in order
 * and either returns a holder with all of them set or throws, naming the first ID it could not
 * find.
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

public final class ForecastListLayoutBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout; exposed only through getRoot, which needs no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BubbleFilterView filterView;

  @NonNull
  public final RecyclerView forecastListView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Stored independently of forecastListView; this class does not connect the two, so refresh
   * handling and list content are wired up by the caller.
   */
  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  @NonNull
  public final FrameLayout toolBarContainer;

  private ForecastListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BubbleFilterView filterView, @NonNull RecyclerView forecastListView,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout swipeToRefresh,
      @NonNull ZCRMCustomToolbar toolBar, @NonNull FrameLayout toolBarContainer) {
    this.rootView = rootView;
    this.filterView = filterView;
    this.forecastListView = forecastListView;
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
  public static ForecastListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root receives no
    // container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false yields the root itself, with layout params built
    // for that parent. Attaching, when asked, is done with addView just after, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.forecast_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastListLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Lookups run from filter_view to tool_bar_container; if both are absent, the message names
    // only filter_view because the block is left at the first failure.
    missingId: {
      id = R.id.filter_view;
      // A filter_view of another class makes this cast throw ClassCastException rather than the
      // missing-view error.
      BubbleFilterView filterView = (BubbleFilterView) ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.forecast_list_view;
      RecyclerView forecastListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (forecastListView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.swipe_to_refresh;
      SwipeRefreshLayout swipeToRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ZCRMCustomToolbar toolBar = (ZCRMCustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tool_bar_container;
      FrameLayout toolBarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolBarContainer == null) {
        break missingId;
      }

      // The root is cast last, after all six children were found; a root of another class throws
      // ClassCastException here.
      return new ForecastListLayoutBinding((ConstraintLayout) rootView, filterView,
          forecastListView, progressBar, swipeToRefresh, toolBar, toolBarContainer);
    }
    // id still holds the ID of the failed lookup, which getResourceName turns into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
