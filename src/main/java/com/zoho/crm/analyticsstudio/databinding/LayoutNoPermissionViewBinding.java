/*
 * Binds the layout_no_permission_view layout: a ConstraintLayout root with an action text, an
 * icon, a Guideline, a message and a switch-portal text. Either inflate overload builds the tree
 * and passes it to bind. bind looks up the five ids in a fixed order and returns a binding only if
 * every one is found. Otherwise it throws a NullPointerException naming the first missing id.
 * Unlike the network-error binding, this layout also requires action_view and switch_portal_view.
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

public final class LayoutNoPermissionViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView actionView;

  public final ImageView iconView;

  public final Guideline lowerGuideline;

  public final TextView messageView;

  public final TextView switchPortalView;

  /**
   * Private, so every instance comes from bind with five non-null views.
   */
  private LayoutNoPermissionViewBinding(ConstraintLayout rootView,
      TextView actionView, ImageView iconView,
      Guideline lowerGuideline, TextView messageView,
      TextView switchPortalView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.iconView = iconView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
    this.switchPortalView = switchPortalView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutNoPermissionViewBinding inflate(LayoutInflater inflater) {
    // A null parent with false returns a detached root with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  public static LayoutNoPermissionViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; with attachToParent true, addView below attaches the root and
    // needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout.layout_no_permission_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutNoPermissionViewBinding bind(View rootView) {
    // action_view is checked first, so a layout missing both action_view and icon_view reports
    // only action_view.
    int id;
    missingId: {
      id = ResourceIds.id.action_view;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = ResourceIds.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.id.lower_guideline;
      // The Guideline is required, so its absence fails bind just like a missing visible view.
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

      // All five views are non-null here; the cast throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new LayoutNoPermissionViewBinding((ConstraintLayout) rootView, actionView, iconView,
          lowerGuideline, messageView, switchPortalView);
    }
    // id still holds the failed lookup's id and is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
