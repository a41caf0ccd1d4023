/*
 * Binds chart_list_fragment_layout, a ConstraintLayout root holding a toolbar, a swipe-refresh
 * view, a recycler view, content and error containers, a progress stub and a search-results text.
 * inflate builds the tree and passes the root to bind, which finds each child by id in a fixed
 * order and fails on the first absent one with a NullPointerException naming it. Callers then read
 * the views from the public final fields; every instance bind returns holds all eight. The root
 * itself is exposed twice, through getRoot and componentsRootLayout.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;
import com.zoho.crm.analyticslibrary.uiComponents.recyclerView.ZCRMANestedScrollingRecyclerView;

public final class ChartListFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout componentsContentView;

  @NonNull
  public final FrameLayout componentsErrorContentView;

  @NonNull
  public final ZCRMANestedScrollingRecyclerView componentsRecyclerView;

  /**
   * Not looked up by id: bind fills it with the cast root, so it is the same object as getRoot().
   */
  @NonNull
  public final ConstraintLayout componentsRootLayout;

  @NonNull
  public final SwipeRefreshLayout componentsSwipeRefreshView;

  @NonNull
  public final ZCRMAnalyticsToolBar componentsToolbar;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final TextView searchResultsView;

  private ChartListFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout componentsContentView,
      @NonNull FrameLayout componentsErrorContentView,
      @NonNull ZCRMANestedScrollingRecyclerView componentsRecyclerView,
      @NonNull ConstraintLayout componentsRootLayout,
      @NonNull SwipeRefreshLayout componentsSwipeRefreshView,
      @NonNull ZCRMAnalyticsToolBar componentsToolbar,
      @NonNull ProgressBarViewStub progressBarViewStub, @NonNull TextView searchResultsView) {
    this.rootView = rootView;
    this.componentsContentView = componentsContentView;
    this.componentsErrorContentView = componentsErrorContentView;
    this.componentsRecyclerView = componentsRecyclerView;
    this.componentsRootLayout = componentsRootLayout;
    this.componentsSwipeRefreshView = componentsSwipeRefreshView;
    this.componentsToolbar = componentsToolbar;
    this.progressBarViewStub = progressBarViewStub;
    this.searchResultsView = searchResultsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters suited to that
    // parent; when attachToParent is true, addView requires parent to be non-null.
    View root = inflater.inflate(R.layout.chart_list_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartListFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Before every lookup, id is set to the child being sought, so when a check breaks out of this
    // block the code below reports that exact id. For example, if components_toolbar is absent,
    // the three earlier lookups succeed, the root cast runs, the swipe-refresh lookup succeeds,
    // and the exception names components_toolbar.
    missingId: {
      id = R.id.components_content_view;
      ConstraintLayout componentsContentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (componentsContentView == null) {
        break missingId;
      }

      id = R.id.components_error_content_view;
      FrameLayout componentsErrorContentView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (componentsErrorContentView == null) {
        break missingId;
      }

      id = R.id.components_recycler_view;
      ZCRMANestedScrollingRecyclerView componentsRecyclerView =
          (ZCRMANestedScrollingRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (componentsRecyclerView == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a ConstraintLayout throws a
      // ClassCastException only if the first three children were found.
      ConstraintLayout componentsRootLayout = (ConstraintLayout) rootView;

      id = R.id.components_swipe_refresh_view;
      SwipeRefreshLayout componentsSwipeRefreshView = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (componentsSwipeRefreshView == null) {
        break missingId;
      }

      id = R.id.components_toolbar;
      ZCRMAnalyticsToolBar componentsToolbar = (ZCRMAnalyticsToolBar) ViewBindings.findChildViewById(rootView, id);
      if (componentsToolbar == null) {
        break missingId;
      }

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = (ProgressBarViewStub) ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.search_results_view;
      TextView searchResultsView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchResultsView == null) {
        break missingId;
      }

      // rootView is cast again for the first argument; it is the same object as
      // componentsRootLayout.
      return new ChartListFragmentLayoutBinding((ConstraintLayout) rootView,
          componentsContentView, componentsErrorContentView, componentsRecyclerView,
          componentsRootLayout, componentsSwipeRefreshView, componentsToolbar, progressBarViewStub,
          searchResultsView);
    }
    // Reached only through a break; getResourceName turns the stored numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
