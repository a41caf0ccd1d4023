/*
 * Binds the layout_dashboard_toolbar layout, whose root is an AnalyticsToolbar holding a title
 * TextView and an ImageView. Either inflate overload builds the tree and passes it to bind. bind
 * looks up title_text_view and then zia_icon, and takes the toolbar from the root itself. If
 * either lookup returns nothing, it throws a NullPointerException naming the first missing id.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.AnalyticsToolbar;

public final class LayoutDashboardToolbarBinding implements ViewBinding {
  private final AnalyticsToolbar rootView;

  public final TextView titleTextView;

  /**
   * The same object as rootView, so toolBar and getRoot() always return one instance.
   */
  public final AnalyticsToolbar toolBar;

  public final ImageView ziaIcon;

  private LayoutDashboardToolbarBinding(AnalyticsToolbar rootView,
      TextView titleTextView, AnalyticsToolbar toolBar,
      ImageView ziaIcon) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.toolBar = toolBar;
    this.ziaIcon = ziaIcon;
  }

  @Override
  public AnalyticsToolbar getRoot() {
    return rootView;
  }

  public static LayoutDashboardToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutDashboardToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, not by the inflater; the parent only supplies layout
    // parameters.
    View root = inflater.inflate(ResourceIds.layout.layout_dashboard_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutDashboardToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The toolbar is the root itself, so there is no lookup for it and it cannot be reported
      // missing; the cast throws ClassCastException if the root is another type.
      AnalyticsToolbar toolBar = (AnalyticsToolbar) rootView;

      // id is overwritten only after title_text_view was found, so a break here reports zia_icon.
      id = ResourceIds.id.zia_icon;
      ImageView ziaIcon = ViewBindings.findChildViewById(rootView, id);
      if (ziaIcon == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as toolBar.
      return new LayoutDashboardToolbarBinding((AnalyticsToolbar) rootView, titleTextView, toolBar,
          ziaIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
