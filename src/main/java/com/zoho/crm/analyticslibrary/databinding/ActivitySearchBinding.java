/*
 * Gives typed access to the activity_search layout. The root LinearLayout is exposed both through
 * getRoot and as dashboardsLayout. inflate inflates the layout unattached, adds it to the parent
 * when asked, and then calls bind. bind needs two children, the fragment container and the
 * toolbar, found in that order. The first one that is missing is named in a NullPointerException.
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
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dashboardsLayout;

  @NonNull
  public final ConstraintLayout searchFragmentContainer;

  @NonNull
  public final ZCRMAnalyticsToolBar searchToolBar;

  /**
   * Private; only bind calls it, once both lookups have returned non-null views.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dashboardsLayout,
      @NonNull ConstraintLayout searchFragmentContainer,
      @NonNull ZCRMAnalyticsToolBar searchToolBar) {
    this.rootView = rootView;
    this.dashboardsLayout = dashboardsLayout;
    this.searchFragmentContainer = searchFragmentContainer;
    this.searchToolBar = searchToolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; parent.addView below handles attaching, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // No lookup here: the root itself is cast, so a root that is not a LinearLayout throws
      // ClassCastException, not the missing-view error.
      LinearLayout dashboardsLayout = (LinearLayout) rootView;

      // Checked before the toolbar, so if both are absent only search_fragment_container is
      // reported.
      id = R.id.search_fragment_container;
      ConstraintLayout searchFragmentContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentContainer == null) {
        break missingId;
      }

      id = R.id.search_tool_bar;
      ZCRMAnalyticsToolBar searchToolBar = (ZCRMAnalyticsToolBar) ViewBindings.findChildViewById(rootView, id);
      if (searchToolBar == null) {
        break missingId;
      }

      return new ActivitySearchBinding((LinearLayout) rootView, dashboardsLayout,
          searchFragmentContainer, searchToolBar);
    }
    // id holds whichever lookup broke out of the block; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
