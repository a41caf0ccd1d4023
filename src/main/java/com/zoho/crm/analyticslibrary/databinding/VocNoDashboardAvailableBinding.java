/*
 * Turns the voc_no_dashboard_available resource into typed references to its icon ImageView and
 * message TextView under a ConstraintLayout root. The inflate overloads produce the root and pass
 * it to bind, which checks that both children exist before building the binding.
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

public final class VocNoDashboardAvailableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public static VocNoDashboardAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VocNoDashboardAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so bind sees the layout root. When attachToParent is true it
    // is added to parent afterwards, still keeping the layout params resolved against parent
    // during inflation.
    View root = inflater.inflate(R.layout.voc_no_dashboard_available, parent, false);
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

  private VocNoDashboardAvailableBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconView, @NonNull TextView messageView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.messageView = messageView;
  }

  @NonNull
  public static VocNoDashboardAvailableBinding bind(@NonNull View view) {
    int id;
    // Each failed lookup breaks out of this labeled block with id set to the ID being searched.
    // Reaching the return means icon_view and message_view were both found.
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, id);
      if (iconView == null) {
        break missingId;
      }
      id = R.id.message_view;
      TextView messageView = (TextView) ViewBindings.findChildViewById(view, id);
      if (messageView == null) {
        break missingId;
      }
      // The root is cast rather than checked, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      return new VocNoDashboardAvailableBinding((ConstraintLayout) view, iconView, messageView);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
