/*
 * Wraps the duration_selector layout: a LinearLayout root holding radio buttons for the current
 * and previous period, plus a divider view. Both inflate overloads pass the inflated root to bind,
 * which needs all three children before it builds the binding through the private constructor.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;

public final class DurationSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton currentPeriod;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RadioButton prevPeriod;

  private DurationSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton currentPeriod, @NonNull View dividerView,
      @NonNull RadioButton prevPeriod) {
    this.rootView = rootView;
    this.currentPeriod = currentPeriod;
    this.dividerView = dividerView;
    this.prevPeriod = prevPeriod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DurationSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DurationSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by addView. A true
    // attachToParent with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.duration_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DurationSelectorBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the error.
    int id;
    // Lookups stop at the first miss. If both dividerView and prevPeriod are absent, id is still
    // R.id.dividerView at the break, so only that view is named in the exception.
    missingId: {
      id = R.id.currentPeriod;
      RadioButton currentPeriod = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (currentPeriod == null) {
        break missingId;
      }

      id = R.id.dividerView;
      // Kept as a plain View with no cast, so a widget of any type that carries this id is
      // accepted.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.prevPeriod;
      RadioButton prevPeriod = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (prevPeriod == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout's root is not a LinearLayout.
      return new DurationSelectorBinding((LinearLayout) rootView, currentPeriod, dividerView,
          prevPeriod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
