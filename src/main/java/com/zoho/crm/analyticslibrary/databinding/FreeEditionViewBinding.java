/*
 * Binds the free_edition_view layout, a ConstraintLayout root holding an icon, two text views and
 * a guideline, so callers can reach them as fields. inflate produces the tree and hands it to
 * bind. bind checks icon_view, logout_view, lower_guideline and message_view in that order and
 * throws NullPointerException naming the first one absent. Only a complete set reaches the
 * constructor.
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

public final class FreeEditionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView logoutView;

  /**
   * A Guideline is a view in the tree, so it is looked up and required like the visible children;
   * removing it from the layout makes bind fail.
   */
  @NonNull
  public final Guideline lowerGuideline;

  @NonNull
  public final TextView messageView;

  private FreeEditionViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView logoutView, @NonNull Guideline lowerGuideline,
      @NonNull TextView messageView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.logoutView = logoutView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeEditionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FreeEditionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.free_edition_view, parent, false);
    // The root is added only after inflating with attachToRoot false, so bind receives the
    // ConstraintLayout root rather than parent; a true flag with a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FreeEditionViewBinding bind(@NonNull View rootView) {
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
      // The generic lookup is cast to Guideline, so a different view class under lower_guideline
      // throws ClassCastException at this assignment.
      Guideline lowerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (lowerGuideline == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout means a tree whose root is another class fails here,
      // after all four lookups have passed.
      return new FreeEditionViewBinding((ConstraintLayout) rootView, iconView, logoutView,
          lowerGuideline, messageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
