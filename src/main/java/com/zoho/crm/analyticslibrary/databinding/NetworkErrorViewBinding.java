/*
 * Binds the network error view: a ConstraintLayout root containing an icon, a message, a retry
 * text view and a Guideline. Both inflate overloads end in bind. bind finds the four views by id
 * in order and throws with the resource name of the first one that is missing, so every instance
 * holds all four.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analyticslibrary.R;

public final class NetworkErrorViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconView;

  /**
   * A Guideline is a ConstraintLayout helper view; it is looked up and required like the visible
   * views, so a layout without lower_guideline fails to bind.
   */
  public final Guideline lowerGuideline;

  public final TextView messageView;

  public final TextView retryView;

  private NetworkErrorViewBinding(ConstraintLayout rootView, ImageView iconView,
      Guideline lowerGuideline, TextView messageView,
      TextView retryView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
    this.retryView = retryView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static NetworkErrorViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so bind receives the error view's own root; attaching needs a
   * non-null parent.
   */
  public static NetworkErrorViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.network_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NetworkErrorViewBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in the order icon, guideline, message, retry; when several views are missing,
    // the first in this order is the one reported.
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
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

      id = R.id.retry_view;
      TextView retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast runs only after all four lookups have
      // succeeded.
      return new NetworkErrorViewBinding((ConstraintLayout) rootView, iconView, lowerGuideline,
          messageView, retryView);
    }
    // id still holds the id of the failed lookup, which getResourceName turns into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
