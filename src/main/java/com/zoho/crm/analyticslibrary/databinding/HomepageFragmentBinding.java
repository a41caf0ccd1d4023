/*
 * Wraps an inflated homepage_fragment view tree in an object whose final fields point at its child
 * views, so callers reach them without repeated findViewById calls. Both inflate overloads inflate
 * the layout and pass its root to bind. bind looks up each required view id in a fixed order,
 * casts the root to ConstraintLayout, and builds the instance through the private constructor. If
 * a required view is absent, bind throws a NullPointerException naming the first missing id, and
 * no binding is created.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.home.customviews.HomepageSelectorView;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMDashboardToolBar;
import com.zoho.crm.analyticslibrary.uiComponents.recyclerView.ZCRMANestedScrollingRecyclerView;

public final class HomepageFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. homeLayout refers to this same object,
   * because bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView companyIcon;

  @NonNull
  public final ConstraintLayout componentsContentView;

  @NonNull
  public final ZCRMANestedScrollingRecyclerView componentsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout componentsSwipeRefreshView;

  @NonNull
  public final LinearLayout dashboardsLayout;

  @NonNull
  public final FrameLayout errorLayoutFrame;

  @NonNull
  public final ZCRMDashboardToolBar headerView;

  /**
   * Same object as rootView: bind assigns the cast root here instead of looking up a child, so
   * there is no lookup for this field that could fail.
   */
  @NonNull
  public final ConstraintLayout homeLayout;

  @NonNull
  public final ConstraintLayout homeUserDropDownLayout;

  @NonNull
  public final HomepageSelectorView homepageSelector;

  /**
   * A nested binding, not a view. Its root is the view found under no_result_layout, and that
   * layout's own children are reached through its fields.
   */
  @NonNull
  public final NoMatchingResultLayoutBinding noResultLayout;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final LinearLayout scrollableUserLayout;

  @NonNull
  public final TextView searchResultsView;

  @NonNull
  public final TextView userName;

  /**
   * Private, so instances come only from bind, which checks every view argument for null before
   * calling it.
   */
  private HomepageFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView companyIcon, @NonNull ConstraintLayout componentsContentView,
      @NonNull ZCRMANestedScrollingRecyclerView componentsRecyclerView,
      @NonNull SwipeRefreshLayout componentsSwipeRefreshView,
      @NonNull LinearLayout dashboardsLayout, @NonNull FrameLayout errorLayoutFrame,
      @NonNull ZCRMDashboardToolBar headerView, @NonNull ConstraintLayout homeLayout,
      @NonNull ConstraintLayout homeUserDropDownLayout,
      @NonNull HomepageSelectorView homepageSelector, @NonNull NoMatchingResultLayoutBinding noResultLayout,
      @NonNull ProgressBarViewStub progressBarViewStub, @NonNull LinearLayout scrollableUserLayout,
      @NonNull TextView searchResultsView, @NonNull TextView userName) {
    this.rootView = rootView;
    this.companyIcon = companyIcon;
    this.componentsContentView = componentsContentView;
    this.componentsRecyclerView = componentsRecyclerView;
    this.componentsSwipeRefreshView = componentsSwipeRefreshView;
    this.dashboardsLayout = dashboardsLayout;
    this.errorLayoutFrame = errorLayoutFrame;
    this.headerView = headerView;
    this.homeLayout = homeLayout;
    this.homeUserDropDownLayout = homeUserDropDownLayout;
    this.homepageSelector = homepageSelector;
    this.noResultLayout = noResultLayout;
    this.progressBarViewStub = progressBarViewStub;
    this.scrollableUserLayout = scrollableUserLayout;
    this.searchResultsView = searchResultsView;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to be resolved against, so
    // they are not applied to the returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // the parent while still returning the layout's own root, which bind needs. With true it would
    // return parent instead.
    View root = inflater.inflate(R.layout.homepage_fragment, parent, false);
    // Attaching is done by hand after inflation, so attachToParent true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageFragmentBinding bind(@NonNull View rootView) {
    // A lookup that finds nothing breaks out with its id, which names the missing view.
    int id;
    // Every successful path returns from inside this block. Reaching the code after it means a
    // lookup broke out, with id still holding that view's id.
    missingId: {
      // Lookups run in this order and stop at the first miss. If both company_icon and user_name
      // are absent, the exception names company_icon only.
      id = R.id.company_icon;
      ImageView companyIcon = ViewBindings.findChildViewById(rootView, id);
      if (companyIcon == null) {
        break missingId;
      }

      id = R.id.components_content_view;
      ConstraintLayout componentsContentView = ViewBindings.findChildViewById(rootView, id);
      if (componentsContentView == null) {
        break missingId;
      }

      id = R.id.components_recycler_view;
      ZCRMANestedScrollingRecyclerView componentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (componentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.components_swipe_refresh_view;
      SwipeRefreshLayout componentsSwipeRefreshView = ViewBindings.findChildViewById(rootView, id);
      if (componentsSwipeRefreshView == null) {
        break missingId;
      }

      id = R.id.dashboards_layout;
      LinearLayout dashboardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (dashboardsLayout == null) {
        break missingId;
      }

      id = R.id.error_layout_frame;
      FrameLayout errorLayoutFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.headerView;
      ZCRMDashboardToolBar headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is this view. The cast succeeds only when the
      // layout's root is a ConstraintLayout; otherwise it throws ClassCastException here.
      ConstraintLayout homeLayout = (ConstraintLayout) rootView;

      id = R.id.homeUserDropDownLayout;
      ConstraintLayout homeUserDropDownLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeUserDropDownLayout == null) {
        break missingId;
      }

      id = R.id.homepageSelector;
      HomepageSelectorView homepageSelector = ViewBindings.findChildViewById(rootView, id);
      if (homepageSelector == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      View noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }
      // Only reached after the view was found, so the nested bind always receives a non-null root.
      // Its own checks run before the remaining lookups below.
      NoMatchingResultLayoutBinding binding_noResultLayout = NoMatchingResultLayoutBinding.bind(noResultLayout);

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.scrollableUserLayout;
      LinearLayout scrollableUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollableUserLayout == null) {
        break missingId;
      }

      id = R.id.search_results_view;
      TextView searchResultsView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsView == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; homeLayout already holds the same object.
      return new HomepageFragmentBinding((ConstraintLayout) rootView, companyIcon,
          componentsContentView, componentsRecyclerView, componentsSwipeRefreshView,
          dashboardsLayout, errorLayoutFrame, headerView, homeLayout, homeUserDropDownLayout,
          homepageSelector, binding_noResultLayout, progressBarViewStub, scrollableUserLayout,
          searchResultsView, userName);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message shows
    // a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
