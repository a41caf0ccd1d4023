/*
 * Wraps an inflated dashboard toolbar layout and exposes its filter view, title view, containers
 * and stub view as typed, non-null fields. Both inflate overloads end in bind, which can also take
 * a root inflated elsewhere. bind finds each required child in a fixed order and throws on the
 * first one missing, so an instance exists only when every child was found.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.utility.BubbleFilterView;

public final class DashboardToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BubbleFilterView dashboardFilterView;

  @NonNull
  public final TextView dashboardTitleView;

  @NonNull
  public final LinearLayout toolbarParent;

  @NonNull
  public final ConstraintLayout toolbarParentViewStub;

  @NonNull
  public final View toolbarViewStub;

  private DashboardToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull BubbleFilterView dashboardFilterView, @NonNull TextView dashboardTitleView,
      @NonNull LinearLayout toolbarParent,
      @NonNull ConstraintLayout toolbarParentViewStub, @NonNull View toolbarViewStub) {
    this.rootView = rootView;
    this.dashboardFilterView = dashboardFilterView;
    this.dashboardTitleView = dashboardTitleView;
    this.toolbarParent = toolbarParent;
    this.toolbarParentViewStub = toolbarParentViewStub;
    this.toolbarViewStub = toolbarViewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the view is added below instead, so parent only shapes the
    // root's layout parameters, and it must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dashboard_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the absent view. For
    // example, if only the title view is missing, the filter view is found, id becomes the title
    // view's id, and control jumps to the message below.
    missingId: {
      id = R.id.dashboardFilterView;
      BubbleFilterView dashboardFilterView = (BubbleFilterView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardFilterView == null) {
        break missingId;
      }

      id = R.id.dashboardTitleView;
      TextView dashboardTitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardTitleView == null) {
        break missingId;
      }

      id = R.id.toolbarParent;
      LinearLayout toolbarParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarParent == null) {
        break missingId;
      }

      // This is the root itself, so there is no lookup or id change; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout toolbarParentViewStub = (ConstraintLayout) rootView;

      id = R.id.toolbarViewStub;
      View toolbarViewStub = ViewBindings.findChildViewById(rootView, id);
      if (toolbarViewStub == null) {
        break missingId;
      }

      return new DashboardToolbarBinding((ConstraintLayout) rootView, dashboardFilterView,
          dashboardTitleView, toolbarParent, toolbarParentViewStub, toolbarViewStub);
    }
    // This is reached only through a break, so id always holds the id of a lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
