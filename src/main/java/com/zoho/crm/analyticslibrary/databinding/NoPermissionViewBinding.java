/*
 * Binds the no-permission layout to typed references, so callers reach its icon, logout text,
 * guideline and message without looking up ids themselves. Callers either use one of the inflate
 * overloads, which both end in bind, or pass an already inflated root straight to bind. bind
 * resolves every required child once and keeps them in final fields. A layout that lacks any of
 * them never produces a binding.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analyticslibrary.R;

public final class NoPermissionViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView logoutView;

  @NonNull
  public final Guideline lowerGuideline;

  @NonNull
  public final TextView messageView;

  /**
   * Same object as rootView: bind fills both from the one root cast, so a change made through
   * either field affects the same view.
   */
  @NonNull
  public final ConstraintLayout rootNoPermissionView;

  private NoPermissionViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView logoutView, @NonNull Guideline lowerGuideline,
      @NonNull TextView messageView, @NonNull ConstraintLayout rootNoPermissionView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.logoutView = logoutView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
    this.rootNoPermissionView = rootNoPermissionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoPermissionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout params written in the root's XML are not applied, and the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoPermissionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, which
    // bind needs; a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.no_permission_view, parent, false);
    // Passing true with a null parent makes addView throw NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoPermissionViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.logout_view;
      TextView logoutView = ViewBindings.findChildViewById(rootView, id);
      if (logoutView == null) {
        break missingId;
      }

      id = R.id.lower_guideline;
      Guideline lowerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (lowerGuideline == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // This casts the root itself, so a root that is not a ConstraintLayout ends bind with
      // ClassCastException rather than the missing-id exception.
      ConstraintLayout rootNoPermissionView = (ConstraintLayout) rootView;

      return new NoPermissionViewBinding((ConstraintLayout) rootView, iconView, logoutView,
          lowerGuideline, messageView, rootNoPermissionView);
    }
    // Reached only through a break, so id holds the view whose lookup just returned null; if
    // icon_view is found but logout_view is not, id is R.id.logout_view and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
