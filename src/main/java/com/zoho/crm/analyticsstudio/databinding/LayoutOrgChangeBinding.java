/*
 * Holds typed references to the organisation-change layout's root ConstraintLayout and its four
 * required children, each found once by id. The inflate overloads pass the inflated root to bind.
 * bind checks current_org_text, icon_view, org_change_icon and org_title in that order, then
 * either builds the binding or throws a NullPointerException carrying the resource name of the
 * first id not found.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.crm.analyticsstudio.ResourceIds;

public final class LayoutOrgChangeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView currentOrgText;

  public final ShapeableImageView iconView;

  public final ImageView orgChangeIcon;

  public final TextView orgTitle;

  private LayoutOrgChangeBinding(ConstraintLayout rootView,
      TextView currentOrgText, ShapeableImageView iconView,
      ImageView orgChangeIcon, TextView orgTitle) {
    this.rootView = rootView;
    this.currentOrgText = currentOrgText;
    this.iconView = iconView;
    this.orgChangeIcon = orgChangeIcon;
    this.orgTitle = orgTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutOrgChangeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutOrgChangeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; because addView is called by hand, a null parent with
    // attachToParent set to true fails there, before bind runs.
    View root = inflater.inflate(ResourceIds.layout.layout_org_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutOrgChangeBinding bind(View rootView) {
    int id;
    // Breaking out of this block skips construction and falls through to the throw, with id still
    // set to the lookup that returned null.
    missingId: {
      id = ResourceIds.id.current_org_text;
      TextView currentOrgText = ViewBindings.findChildViewById(rootView, id);
      if (currentOrgText == null) {
        break missingId;
      }

      id = ResourceIds.id.icon_view;
      ShapeableImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.id.org_change_icon;
      ImageView orgChangeIcon = ViewBindings.findChildViewById(rootView, id);
      if (orgChangeIcon == null) {
        break missingId;
      }

      id = ResourceIds.id.org_title;
      TextView orgTitle = ViewBindings.findChildViewById(rootView, id);
      if (orgTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // four children were found.
      return new LayoutOrgChangeBinding((ConstraintLayout) rootView, currentOrgText, iconView,
          orgChangeIcon, orgTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
