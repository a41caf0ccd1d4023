/*
 * Binds the activity_settings layout, whose root FrameLayout is itself the fragment container, so
 * no child lookup happens.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.zoho.crm.analyticsstudio.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivitySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the root; it is added to parent only when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Fails fast with the parameter name when a null is passed despite the annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as fragmentContainer; a root of any other type throws ClassCastException.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new ActivitySettingsBinding((FrameLayout) rootView, fragmentContainer);
  }
}
