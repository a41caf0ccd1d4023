/*
 * Wraps the predictions_row_layout layout, exposing only its ConstraintLayout root with no child
 * references. inflate builds the tree and passes it to bind, which just checks and casts the root.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class PredictionsRowLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private PredictionsRowLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PredictionsRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PredictionsRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true, addView is called
    // separately and requires a non-null parent.
    View root = inflater.inflate(ResourceIds.layout.predictions_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PredictionsRowLayoutBinding bind(@NonNull View rootView) {
    // With no children to look up, null is the only failure checked. It is reported as a
    // NullPointerException named rootView, despite the NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not a ConstraintLayout.
    return new PredictionsRowLayoutBinding((ConstraintLayout) rootView);
  }
}
