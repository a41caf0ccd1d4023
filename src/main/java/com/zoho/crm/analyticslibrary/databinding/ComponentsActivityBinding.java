/*
 * Binds the components screen layout, which has a fragment container, an error-view container, and
 * the root itself exposed again as contentView. inflate builds the tree, and bind checks both
 * children before it returns the holder, throwing with the name of the first missing ID.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class ComponentsActivityBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout componentFragmentContainer;

  /**
   * Same object as getRoot(); bind assigns the root to both fields.
   */
  public final ConstraintLayout contentView;

  public final FrameLayout errorViewContainer;

  private ComponentsActivityBinding(ConstraintLayout rootView,
      LinearLayout componentFragmentContainer, ConstraintLayout contentView,
      FrameLayout errorViewContainer) {
    this.rootView = rootView;
    this.componentFragmentContainer = componentFragmentContainer;
    this.contentView = contentView;
    this.errorViewContainer = errorViewContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ComponentsActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added to it after
   * inflation; the inflate call itself never attaches.
   */
  public static ComponentsActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.components_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ComponentsActivityBinding bind(View rootView) {
    int id;
    missingId: {
      // Checked first, so if both children are missing this ID is the one named in the exception.
      id = R.id.componentFragmentContainer;
      LinearLayout componentFragmentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (componentFragmentContainer == null) {
        break missingId;
      }

      // Cast rather than looked up because it is the root. A root of another type throws
      // ClassCastException, not the missing-view exception.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.error_view_container;
      FrameLayout errorViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorViewContainer == null) {
        break missingId;
      }

      return new ComponentsActivityBinding((ConstraintLayout) rootView,
          componentFragmentContainer, contentView, errorViewContainer);
    }
    // id still holds the lookup that failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
