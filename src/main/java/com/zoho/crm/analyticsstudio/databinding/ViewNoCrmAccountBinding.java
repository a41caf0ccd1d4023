/*
 * Turns the no-CRM-account layout into typed fields: an icon, a message, a logout TextView and a
 * lower guideline. Both inflate overloads build the view tree and pass it to bind. bind looks up
 * each required child in turn, then either builds the binding or throws a NullPointerException
 * naming the first missing id. All fields are final and set once in the private constructor.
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
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class ViewNoCrmAccountBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconView;

  public final TextView logoutView;

  public final Guideline lowerGuideline;

  public final TextView messageView;

  private ViewNoCrmAccountBinding(ConstraintLayout rootView, ImageView iconView,
      TextView logoutView, Guideline lowerGuideline,
      TextView messageView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.logoutView = logoutView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewNoCrmAccountBinding inflate(LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  public static ViewNoCrmAccountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies layout params.
    // Attaching happens below through addView, so the parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(ResourceIds.layout.view_no_crm_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewNoCrmAccountBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing child can be reported by name.
    int id;
    // Lookups run in a fixed order and the first null leaves this block, so only the earliest
    // missing child is reported even when several are absent.
    missingId: {
      id = ResourceIds.id.icon_view;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.id.logout_view;
      TextView logoutView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (logoutView == null) {
        break missingId;
      }

      id = ResourceIds.id.lower_guideline;
      Guideline lowerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (lowerGuideline == null) {
        break missingId;
      }

      id = ResourceIds.id.message_view;
      TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      return new ViewNoCrmAccountBinding((ConstraintLayout) rootView, iconView, logoutView,
          lowerGuideline, messageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if message_view is absent, id still holds ResourceIds.id.message_view, and the
    // message ends with its "package:id/message_view" resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
