/*
 * Wraps the empty_dashboard_error_view layout: an error icon, message and retry text views, and
 * top, middle and lower ConstraintLayout guidelines, all under a ConstraintLayout root. inflate
 * hands the root to bind, which looks up all six children in a fixed order and either builds the
 * binding or throws a NullPointerException that names the first id it could not find. The
 * guidelines are bound like the visible views, so a layout that lacks any of them fails bind too.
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

public final class EmptyDashboardErrorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final Guideline lowerGuideline;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final Guideline midGuideline;

  @NonNull
  public final TextView retryView;

  @NonNull
  public final Guideline topGuideline;

  private EmptyDashboardErrorViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView errorIcon, @NonNull Guideline lowerGuideline,
      @NonNull TextView messageView, @NonNull Guideline midGuideline, @NonNull TextView retryView,
      @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.errorIcon = errorIcon;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
    this.midGuideline = midGuideline;
    this.retryView = retryView;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyDashboardErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyDashboardErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is done separately through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.empty_dashboard_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyDashboardErrorViewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the error.
    int id;
    // Each of the six lookups leaves its id in the shared variable before it is checked. A break
    // therefore reaches the throw with the missing view's id, and lookups that come later are
    // never tried.
    missingId: {
      id = R.id.error_icon;
      ImageView errorIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.lower_guideline;
      // A Guideline is a View child of the ConstraintLayout, so findChildViewById finds it by id
      // like any other child. The cast fails if another widget type carries this id.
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

      id = R.id.top_guideline;
      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so inflating a layout with a different root type
      // ends here with a ClassCastException.
      return new EmptyDashboardErrorViewBinding((ConstraintLayout) rootView, errorIcon,
          lowerGuideline, messageView, midGuideline, retryView, topGuideline);
    }
    // For a layout without top_guideline, the five earlier lookups succeed and the message ends in
    // id/top_guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
