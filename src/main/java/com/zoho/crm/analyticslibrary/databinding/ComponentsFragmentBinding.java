/*
 * Binds the components fragment layout: a toolbar, a recycler list inside a swipe-refresh view,
 * choose-dashboard prompt views, error and empty-state views, guidelines and a nested no-result
 * layout. inflate creates the tree, and bind looks up each required child in a fixed order. bind
 * reports the first missing ID through an exception; otherwise it builds a holder whose fields are
 * all non-null. The root is also exposed as componentsRootLayout, and the no-result child is
 * stored as its own binding object rather than as a plain view.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyDashboardComponentErrorView;
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyErrorView;
import com.zoho.crm.analyticslibrary.uiComponents.recyclerView.ZCRMANestedScrollingRecyclerView;

public final class ComponentsFragmentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView chooseDashboardImageView;

  public final TextView chooseDashboardTextView;

  public final ConstraintLayout chooseDashboardView;

  public final ConstraintLayout componentsContentView;

  public final ConstraintLayout componentsErrorContentView;

  public final ZCRMANestedScrollingRecyclerView componentsRecyclerView;

  /**
   * Same object as the private root and getRoot(); bind passes the root for both.
   */
  public final ConstraintLayout componentsRootLayout;

  public final SwipeRefreshLayout componentsSwipeRefreshView;

  public final ZCRMAnalyticsToolBar componentsToolbar;

  public final ConstraintLayout contentLayout;

  public final Guideline leftConstraint;

  public final EmptyDashboardComponentErrorView noComponentsErrorView;

  public final EmptyErrorView noDashboardsErrorView;

  /**
   * A nested binding over the included no-result layout, so its inner views are reached through
   * this object rather than as direct fields of this class.
   */
  public final NoMatchingResultLayoutBinding noResultLayout;

  public final ProgressBarViewStub progressBarViewStub;

  public final Guideline rightConstraint;

  public final TextView searchResultsView;

  private ComponentsFragmentBinding(ConstraintLayout rootView,
      ImageView chooseDashboardImageView, TextView chooseDashboardTextView,
      ConstraintLayout chooseDashboardView,
      ConstraintLayout componentsContentView,
      ConstraintLayout componentsErrorContentView,
      ZCRMANestedScrollingRecyclerView componentsRecyclerView,
      ConstraintLayout componentsRootLayout,
      SwipeRefreshLayout componentsSwipeRefreshView,
      ZCRMAnalyticsToolBar componentsToolbar, ConstraintLayout contentLayout,
      Guideline leftConstraint,
      EmptyDashboardComponentErrorView noComponentsErrorView,
      EmptyErrorView noDashboardsErrorView,
      NoMatchingResultLayoutBinding noResultLayout,
      ProgressBarViewStub progressBarViewStub, Guideline rightConstraint,
      TextView searchResultsView) {
    this.rootView = rootView;
    this.chooseDashboardImageView = chooseDashboardImageView;
    this.chooseDashboardTextView = chooseDashboardTextView;
    this.chooseDashboardView = chooseDashboardView;
    this.componentsContentView = componentsContentView;
    this.componentsErrorContentView = componentsErrorContentView;
    this.componentsRecyclerView = componentsRecyclerView;
    this.componentsRootLayout = componentsRootLayout;
    this.componentsSwipeRefreshView = componentsSwipeRefreshView;
    this.componentsToolbar = componentsToolbar;
    this.contentLayout = contentLayout;
    this.leftConstraint = leftConstraint;
    this.noComponentsErrorView = noComponentsErrorView;
    this.noDashboardsErrorView = noDashboardsErrorView;
    this.noResultLayout = noResultLayout;
    this.progressBarViewStub = progressBarViewStub;
    this.rightConstraint = rightConstraint;
    this.searchResultsView = searchResultsView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ComponentsFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added to it after
   * inflation. Inflation itself uses attachToRoot false, so the returned view is always the layout
   * root.
   */
  public static ComponentsFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.components_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ComponentsFragmentBinding bind(View rootView) {
    int id;
    // Lookups follow this order, starting with chooseDashboardImageView; when several children are
    // absent, only the first in this order is named.
    missingId: {
      id = R.id.chooseDashboardImageView;
      ImageView chooseDashboardImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (chooseDashboardImageView == null) {
        break missingId;
      }

      id = R.id.chooseDashboardTextView;
      TextView chooseDashboardTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chooseDashboardTextView == null) {
        break missingId;
      }

      id = R.id.chooseDashboardView;
      ConstraintLayout chooseDashboardView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (chooseDashboardView == null) {
        break missingId;
      }

      id = R.id.components_content_view;
      ConstraintLayout componentsContentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (componentsContentView == null) {
        break missingId;
      }

      id = R.id.components_error_content_view;
      ConstraintLayout componentsErrorContentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (componentsErrorContentView == null) {
        break missingId;
      }

      id = R.id.components_recycler_view;
      // A child under this ID that is not the custom recycler type fails here with
      // ClassCastException, not with the missing-view exception.
      ZCRMANestedScrollingRecyclerView componentsRecyclerView = (ZCRMANestedScrollingRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (componentsRecyclerView == null) {
        break missingId;
      }

      // The root layout is cast, not searched for, because it is the root. id is not reassigned
      // because this step cannot produce null.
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

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.leftConstraint;
      Guideline leftConstraint = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (leftConstraint == null) {
        break missingId;
      }

      id = R.id.no_components_error_view;
      EmptyDashboardComponentErrorView noComponentsErrorView = (EmptyDashboardComponentErrorView) ViewBindings.findChildViewById(rootView, id);
      if (noComponentsErrorView == null) {
        break missingId;
      }

      id = R.id.no_dashboards_error_view;
      EmptyErrorView noDashboardsErrorView = (EmptyErrorView) ViewBindings.findChildViewById(rootView, id);
      if (noDashboardsErrorView == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      // The included layout is fetched as a plain View so that its own binding can be applied to
      // it. Only its absence under no_result_layout produces the missing-ID exception in this
      // method.
      View noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }
      // Binds the inner views of the included layout before the remaining lookups run. This call
      // therefore happens even if a later child, such as search_results_view, turns out to be
      // missing.
      NoMatchingResultLayoutBinding binding_noResultLayout = NoMatchingResultLayoutBinding.bind(noResultLayout);

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = (ProgressBarViewStub) ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.rightConstraint;
      Guideline rightConstraint = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (rightConstraint == null) {
        break missingId;
      }

      id = R.id.search_results_view;
      TextView searchResultsView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchResultsView == null) {
        break missingId;
      }

      // Receives the nested binding, not the raw view, for noResultLayout; every other argument
      // was checked for null above.
      return new ComponentsFragmentBinding((ConstraintLayout) rootView, chooseDashboardImageView,
          chooseDashboardTextView, chooseDashboardView, componentsContentView,
          componentsErrorContentView, componentsRecyclerView, componentsRootLayout,
          componentsSwipeRefreshView, componentsToolbar, contentLayout, leftConstraint,
          noComponentsErrorView, noDashboardsErrorView, binding_noResultLayout, progressBarViewStub,
          rightConstraint, searchResultsView);
    }
    // Only reached through a break, when id holds the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
