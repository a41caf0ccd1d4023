/*
 * Binds the zcrm_analytics_fragment resource to typed references for the analytics screen: a
 * header toolbar, dashboard containers and a fragment container, with componentsLayout and divider
 * treated as optional. bind looks up each child in turn and throws for the first required one that
 * is absent. The two optional lookups may yield null, so callers must null-check those fields. The
 * root ConstraintLayout is also exposed as analyticsLayout.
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

public final class ZcrmAnalyticsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout analyticsLayout;

  /**
   * Null when the inflated layout has no components_layout child; bind never fails on its absence.
   */
  @Nullable
  public final LinearLayout componentsLayout;

  @NonNull
  public final ConstraintLayout dashboardsFragmentContainer;

  @NonNull
  public final LinearLayout dashboardsLayout;

  /**
   * Null when no divider child is present in the inflated layout.
   */
  @Nullable
  public final View divider;

  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final ZCRMDashboardToolBar headerView;

  @NonNull
  public static ZcrmAnalyticsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmAnalyticsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout root, not the parent; the optional
    // attach happens next.
    View root = inflater.inflate(R.layout.zcrm_analytics_fragment, parent, false);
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

  private ZcrmAnalyticsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout analyticsLayout, @Nullable LinearLayout componentsLayout,
      @NonNull ConstraintLayout dashboardsFragmentContainer,
      @NonNull LinearLayout dashboardsLayout, @Nullable View divider,
      @NonNull LinearLayout fragmentContainer, @NonNull ZCRMDashboardToolBar headerView) {
    this.rootView = rootView;
    this.analyticsLayout = analyticsLayout;
    this.componentsLayout = componentsLayout;
    this.dashboardsFragmentContainer = dashboardsFragmentContainer;
    this.dashboardsLayout = dashboardsLayout;
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
    this.headerView = headerView;
  }

  @NonNull
  public static ZcrmAnalyticsFragmentBinding bind(@NonNull View view) {
    int id;
    missingId: {
      // The root itself serves as analyticsLayout, so it has no lookup or null check.
      ConstraintLayout analyticsLayout = (ConstraintLayout) view;
      // Optional view: may be absent in some layout variants
      LinearLayout componentsLayout = (LinearLayout) ViewBindings.findChildViewById(view,
          R.id.components_layout);
      // From here on, id is reassigned before each required lookup so the throw below can report
      // the failing one. The optional lookups pass their IDs directly and leave id alone.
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
      // Optional view: may be absent in some layout variants
      View divider = ViewBindings.findChildViewById(view, R.id.divider);
      id = R.id.fragmentContainer;
      LinearLayout fragmentContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (fragmentContainer == null) {
        break missingId;
      }
      id = R.id.headerView;
      ZCRMDashboardToolBar headerView = (ZCRMDashboardToolBar) ViewBindings.findChildViewById(view, id);
      if (headerView == null) {
        break missingId;
      }
      return new ZcrmAnalyticsFragmentBinding((ConstraintLayout) view, analyticsLayout, componentsLayout, dashboardsFragmentContainer, dashboardsLayout, divider, fragmentContainer, headerView);
    }
    // For example, a layout variant lacking fragmentContainer passes the earlier checks and
    // reports fragmentContainer's resource name here. A missing components_layout or divider never
    // reaches this point.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
