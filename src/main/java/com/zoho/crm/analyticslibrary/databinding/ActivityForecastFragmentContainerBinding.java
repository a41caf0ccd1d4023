/*
 * Wraps the activity_forecast_fragment_container layout, whose root FrameLayout also serves as the
 * container field. bind does no child lookups. It fails only when the view is null or is not a
 * FrameLayout.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;

public final class ActivityForecastFragmentContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityForecastFragmentContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForecastFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForecastFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to the parent by hand when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_forecast_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForecastFragmentContainerBinding bind(@NonNull View rootView) {
    // With no child lookups to fail first, a null root is rejected explicitly under the name
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so container and getRoot() return the same object.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityForecastFragmentContainerBinding((FrameLayout) rootView, container);
  }
}
