/*
 * Binds the forecast_title_layout, whose root must be a FrameLayout, to its container and two text
 * views. inflate builds the tree and passes it to bind, which finds container, title_text_view and
 * type_text_view in that order. A missing view makes bind throw NullPointerException carrying that
 * ID's resource name. Otherwise the private constructor stores all four views in final fields,
 * read through getRoot and the public fields.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CustomTextView titleTextView;

  @NonNull
  public final CustomTextView typeTextView;

  private ForecastTitleLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout container, @NonNull CustomTextView titleTextView,
      @NonNull CustomTextView typeTextView) {
    this.rootView = rootView;
    this.container = container;
    this.titleTextView = titleTextView;
    this.typeTextView = typeTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the FrameLayout root, not parent, is returned and handed to
    // bind.
    View root = inflater.inflate(R.layout.forecast_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup searches only this rootView's descendants, so a view with the same container ID
      // elsewhere in the window is never picked up.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      CustomTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.type_text_view;
      CustomTextView typeTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeTextView == null) {
        break missingId;
      }

      // The FrameLayout cast happens last; a root of another class throws ClassCastException even
      // though every child was found.
      return new ForecastTitleLayoutBinding((FrameLayout) rootView, container, titleTextView,
          typeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
