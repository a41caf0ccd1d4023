/*
 * Binds the activity_dashboard layout to typed fields by looking up each child by id once. inflate
 * builds the view tree and passes its root to bind, which checks the required children in a fixed
 * order and either returns a binding or throws naming the first absent id. The root FrameLayout is
 * also exposed as contentView, so both fields refer to one object.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigationrail.NavigationRailView;
import com.zoho.crm.analyticsstudio.R;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.privacyAlert.PrivacyPrompt;
import com.zoho.crm.analyticsstudio.uiComponents.utility.ChartProgressBar;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final LinearLayout dashboardFragmentLayout;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final PrivacyPrompt privacyPrompt;

  @NonNull
  public final ChartProgressBar progressBar;

  /**
   * Optional like bottomNavView; bind stores null here when the layout has no rail_view.
   */
  @NonNull
  public final NavigationRailView railView;

  @NonNull
  public final View topBorder;

  private ActivityDashboardBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavView, @NonNull FrameLayout contentView,
      @NonNull LinearLayout dashboardFragmentLayout, @NonNull ConstraintLayout layoutContainer,
      @NonNull PrivacyPrompt privacyPrompt, @NonNull ChartProgressBar progressBar,
      @NonNull NavigationRailView railView, @NonNull View topBorder) {
    this.rootView = rootView;
    this.bottomNavView = bottomNavView;
    this.contentView = contentView;
    this.dashboardFragmentLayout = dashboardFragmentLayout;
    this.layoutContainer = layoutContainer;
    this.privacyPrompt = privacyPrompt;
    this.progressBar = progressBar;
    this.railView = railView;
    this.topBorder = topBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that root is the layout's own root rather than parent; a true
    // attachToParent with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Not required; may be null.
      id = R.id.bottom_nav_view;
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);

      // The root itself doubles as contentView; a root that is not a FrameLayout fails here with
      // ClassCastException.
      FrameLayout contentView = (FrameLayout) rootView;

      id = R.id.dashboardFragmentLayout;
      LinearLayout dashboardFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (dashboardFragmentLayout == null) {
        break missingId;
      }

      id = R.id.layout_container;
      ConstraintLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      // Example: if this view is absent, id holds R.id.layout_container when the break runs, and
      // the exception names that resource even though dashboardFragmentLayout was found.
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.privacy_prompt;
      PrivacyPrompt privacyPrompt = ViewBindings.findChildViewById(rootView, id);
      if (privacyPrompt == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ChartProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Not required; may be null.
      id = R.id.rail_view;
      NavigationRailView railView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_border;
      // top_border is typed as a plain View, so any widget with that id is accepted.
      View topBorder = ViewBindings.findChildViewById(rootView, id);
      if (topBorder == null) {
        break missingId;
      }

      // All five checked lookups succeeded by this point; the two optional views go in exactly as
      // found.
      return new ActivityDashboardBinding((FrameLayout) rootView, bottomNavView, contentView,
          dashboardFragmentLayout, layoutContainer, privacyPrompt, progressBar, railView,
          topBorder);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; it
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
