/*
 * Binds the chart_error_view layout, whose root must be a ConstraintLayout, to an object holding
 * its icon, message and retry views. inflate creates the view tree and passes its root to bind,
 * which checks the three children in the order icon_view, message_view, retry_view and throws a
 * NullPointerException naming the first one not found.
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

import com.zoho.crm.analyticslibrary.R;

public final class ChartErrorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView retryView;

  private ChartErrorViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView messageView, @NonNull TextView retryView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.messageView = messageView;
    this.retryView = retryView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater give the root layout parameters suited to
    // that parent; attachment, if requested, follows through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.chart_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartErrorViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on a break it names the child that was missing; if
    // message_view is absent, retry_view is never looked up.
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.retry_view;
      TextView retryView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      // The root cast happens only after all three children are found, so a root of the wrong type
      // fails here with a ClassCastException.
      return new ChartErrorViewBinding((ConstraintLayout) rootView, iconView, messageView,
          retryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
