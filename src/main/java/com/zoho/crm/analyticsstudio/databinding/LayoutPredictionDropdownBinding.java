/*
 * Wraps the prediction dropdown layout, whose only required child is the durations_container
 * LinearLayout under a ConstraintLayout root. inflate passes the inflated view to bind, which
 * finds that child by id and returns the binding, or throws naming the id if it is absent.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class LayoutPredictionDropdownBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout durationsContainer;

  private LayoutPredictionDropdownBinding(ConstraintLayout rootView,
      LinearLayout durationsContainer) {
    this.rootView = rootView;
    this.durationsContainer = durationsContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutPredictionDropdownBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutPredictionDropdownBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so parent may be null only when attachToParent
    // is false.
    View root = inflater.inflate(ResourceIds.layout.layout_prediction_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutPredictionDropdownBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.id.durations_container;
      LinearLayout durationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (durationsContainer == null) {
        break missingId;
      }

      return new LayoutPredictionDropdownBinding((ConstraintLayout) rootView, durationsContainer);
    }
    // Reached only through the break above; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
