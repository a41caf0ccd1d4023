/*
 * Binds the shared error view: a ConstraintLayout root holding an icon, a message text, a retry
 * text and a Guideline. inflate creates the view from the layout and hands it to bind, which looks
 * up all four children and only then constructs the binding; a caller that already has the view
 * can call bind directly.
 */
package com.zoho.crm.analyticsstudio.databinding;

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

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class CommonErrorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  /**
   * A Guideline is a View, so it is looked up and required like the visible children even though
   * it only positions them.
   */
  @NonNull
  public final Guideline lowerGuideline;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView retryView;

  @NonNull
  public static CommonErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; the view is added in the next step
    // only when attachToParent is true.
    View root = inflater.inflate(ResourceIds.layout.common_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private CommonErrorViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull Guideline lowerGuideline, @NonNull TextView messageView,
      @NonNull TextView retryView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
    this.retryView = retryView;
  }

  @NonNull
  public static CommonErrorViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to the missing view, skipping the
    // constructor and falling through to the exception.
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

      // The root cast runs last, after all four children are found; a root that is not a
      // ConstraintLayout throws ClassCastException here instead of the missing-view error.
      return new CommonErrorViewBinding((ConstraintLayout) rootView, iconView, lowerGuideline,
          messageView, retryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
