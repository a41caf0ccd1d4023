/*
 * Binds the homepage_dropdown layout: a ConstraintLayout root and the one LinearLayout with ID
 * container inside it. inflate builds the tree and calls bind. bind either returns a binding
 * holding both views or throws NullPointerException with the resource name of container when that
 * view is absent.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class HomepageDropdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed LinearLayout, so a view of another class under container makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final LinearLayout container;

  private HomepageDropdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the ConstraintLayout root; a parent is needed only when
    // attachToParent is true, since it is then used directly.
    View root = inflater.inflate(R.layout.homepage_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageDropdownBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // With a single lookup, the error path below can only ever report container.
      return new HomepageDropdownBinding((ConstraintLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
