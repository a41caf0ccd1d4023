/*
 * Binds the zcrm_analytics_fragment_single_screen resource to typed references: the root
 * ConstraintLayout (also exposed as analyticsLayout), two dashboard containers, a fragment
 * container and a ZCRMDashboardToolBar header. Unlike ZcrmAnalyticsFragmentBinding, it has no
 * optional componentsLayout or divider. bind throws if any of its four looked-up children is
 * missing, so a returned binding has no null fields.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMDashboardToolBar;

public final class ZcrmAnalyticsFragmentSingleScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout analyticsLayout;

  @NonNull
  public final ConstraintLayout dashboardsFragmentContainer;

  @NonNull
  public final LinearLayout dashboardsLayout;

  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final ZCRMDashboardToolBar headerView;

  @NonNull
  public static ZcrmAnalyticsFragmentSingleScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmAnalyticsFragmentSingleScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned root is the layout's own ConstraintLayout;
    // attachToParent only triggers the manual addView that follows.
    View root = inflater.inflate(R.layout.zcrm_analytics_fragment_single_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ZcrmAnalyticsFragmentSingleScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout analyticsLayout,
      @NonNull ConstraintLayout dashboardsFragmentContainer,
      @NonNull LinearLayout dashboardsLayout, @NonNull LinearLayout fragmentContainer,
      @NonNull ZCRMDashboardToolBar headerView) {
    this.rootView = rootView;
    this.analyticsLayout = analyticsLayout;
    this.dashboardsFragmentContainer = dashboardsFragmentContainer;
    this.dashboardsLayout = dashboardsLayout;
    this.fragmentContainer = fragmentContainer;
    this.headerView = headerView;
  }

  @NonNull
  public static ZcrmAnalyticsFragmentSingleScreenBinding bind(@NonNull View view) {
    int id;
    missingId: {
      // analyticsLayout and the root refer to the same view, cast once here and again for the
      // constructor.
      ConstraintLayout analyticsLayout = (ConstraintLayout) view;
      // Lookups run in a fixed order: dashboards_fragment_container, dashboards_layout,
      // fragmentContainer, headerView. id is updated before each, so the error names whichever
      // check failed first.
      id = R.id.dashboards_fragment_container;
      ConstraintLayout dashboardsFragmentContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (dashboardsFragmentContainer == null) {
        break missingId;
      }
      id = R.id.dashboards_layout;
      LinearLayout dashboardsLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (dashboardsLayout == null) {
        break missingId;
      }
      id = R.id.fragmentContainer;
      LinearLayout fragmentContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (fragmentContainer == null) {
        break missingId;
      }
      id = R.id.headerView;
      // The cast assumes the headerView child is a ZCRMDashboardToolBar; a different view type
      // with that ID fails with ClassCastException, not the missing-view error.
      ZCRMDashboardToolBar headerView = (ZCRMDashboardToolBar) ViewBindings.findChildViewById(view, id);
      if (headerView == null) {
        break missingId;
      }
      return new ZcrmAnalyticsFragmentSingleScreenBinding((ConstraintLayout) view, analyticsLayout, dashboardsFragmentContainer, dashboardsLayout, fragmentContainer, headerView);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
