/*
 * Binds the layout_free_edition_view layout: a ConstraintLayout root with an icon, a message, a
 * logout text, a switch-portal text and a Guideline. Either inflate overload builds the tree and
 * passes it to bind. bind looks up five ids in a fixed order and returns a binding only if every
 * one is found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class LayoutFreeEditionViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconView;

  public final TextView logoutView;

  /**
   * The Guideline is required just like the visible views, so a layout without lower_guideline
   * fails bind.
   */
  public final Guideline lowerGuideline;

  public final TextView messageView;

  public final TextView switchPortalView;

  private LayoutFreeEditionViewBinding(ConstraintLayout rootView,
      ImageView iconView, TextView logoutView,
      Guideline lowerGuideline, TextView messageView,
      TextView switchPortalView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.logoutView = logoutView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
    this.switchPortalView = switchPortalView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutFreeEditionViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutFreeEditionViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; the parent only supplies layout parameters, and addView below
    // attaches when asked.
    View root = inflater.inflate(ResourceIds.layout.layout_free_edition_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutFreeEditionViewBinding bind(View rootView) {
    // Holds the id being looked up, so a break reports exactly the view that failed; the order is
    // icon, logout, guideline, message and then switch portal, so if both message_view and
    // switch_portal_view are missing, only message_view is named.
    int id;
    missingId: {
      id = ResourceIds.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.id.logout_view;
      TextView logoutView = ViewBindings.findChildViewById(rootView, id);
      if (logoutView == null) {
        break missingId;
      }

      id = ResourceIds.id.lower_guideline;
      // findChildViewById is generic, so the result is typed from the variable; a view with this
      // id but of another class would fail with ClassCastException here, not with the missing-view
      // error.
      Guideline lowerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (lowerGuideline == null) {
        break missingId;
      }

      id = ResourceIds.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = ResourceIds.id.switch_portal_view;
      TextView switchPortalView = ViewBindings.findChildViewById(rootView, id);
      if (switchPortalView == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new LayoutFreeEditionViewBinding((ConstraintLayout) rootView, iconView, logoutView,
          lowerGuideline, messageView, switchPortalView);
    }
    // The numeric id is turned into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
