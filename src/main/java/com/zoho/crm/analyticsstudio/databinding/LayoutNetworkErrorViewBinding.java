/*
 * Binds the layout_network_error_view layout: a ConstraintLayout root with an icon, a message, a
 * retry text and a Guideline. Either inflate overload builds the tree and passes it to bind. bind
 * looks up four ids in order (icon, guideline, message, retry) and builds the binding only if all
 * are found. Otherwise it throws a NullPointerException naming the first missing id.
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

public final class LayoutNetworkErrorViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconView;

  /**
   * Required like the other views, so a layout without lower_guideline fails bind.
   */
  public final Guideline lowerGuideline;

  public final TextView messageView;

  public final TextView retryView;

  private LayoutNetworkErrorViewBinding(ConstraintLayout rootView,
      ImageView iconView, Guideline lowerGuideline,
      TextView messageView, TextView retryView) {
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

  public static LayoutNetworkErrorViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutNetworkErrorViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; when attachToParent is true, the addView below attaches
    // the root and needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout.layout_network_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutNetworkErrorViewBinding bind(View rootView) {
    int id;
    // id tracks the current lookup, so after a break it identifies the view that failed; if only
    // retry_view is missing, the first three lookups pass and retry_view is named.
    missingId: {
      id = ResourceIds.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.id.lower_guideline;
      Guideline lowerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (lowerGuideline == null) {
        break missingId;
      }

      id = ResourceIds.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = ResourceIds.id.retry_view;
      TextView retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      // Reached only after all four lookups returned views; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new LayoutNetworkErrorViewBinding((ConstraintLayout) rootView, iconView, lowerGuideline,
          messageView, retryView);
    }
    // The resource name gives a readable package:type/name identifier in place of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
