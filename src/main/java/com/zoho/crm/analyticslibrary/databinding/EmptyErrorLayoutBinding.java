/*
 * Wraps the empty_error_layout layout: an icon, message and retry text views, and middle and lower
 * guidelines under a ConstraintLayout root. Both inflate overloads end in bind, which checks all
 * five children in order and throws a NullPointerException naming the first one missing. It uses
 * the same lower_guideline, message_view, mid_guideline and retry_view ids as the dashboard error
 * binding, but its icon id is icon_view and it has no top guideline.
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

public final class EmptyErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final Guideline lowerGuideline;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final Guideline midGuideline;

  @NonNull
  public final TextView retryView;

  private EmptyErrorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconView, @NonNull Guideline lowerGuideline,
      @NonNull TextView messageView, @NonNull Guideline midGuideline, @NonNull TextView retryView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
    this.midGuideline = midGuideline;
    this.retryView = retryView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params but never attaches there. The addView below
    // does that, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.empty_error_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyErrorLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the error.
    int id;
    // The shared id variable is set before each lookup, so a break carries the missing id to the
    // error message. For example, with icon_view present and lower_guideline missing, the message
    // ends in id/lower_guideline.
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.lower_guideline;
      // The Guideline cast throws a ClassCastException if a view of another type has this id.
      Guideline lowerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (lowerGuideline == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.mid_guideline;
      Guideline midGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (midGuideline == null) {
        break missingId;
      }

      id = R.id.retry_view;
      TextView retryView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so a layout with another root type fails here after
      // all five lookups have passed.
      return new EmptyErrorLayoutBinding((ConstraintLayout) rootView, iconView, lowerGuideline,
          messageView, midGuideline, retryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
