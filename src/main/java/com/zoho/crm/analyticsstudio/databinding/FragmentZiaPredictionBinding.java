/*
 * Binds the fragment_zia_prediction layout to a LinearLayout and a FrameLayout found under a
 * ConstraintLayout root. Either inflate overload builds the tree and passes it to bind. bind looks
 * up both ids in order, fragmentContainer first. It returns a binding only when both views are
 * present; otherwise it throws a NullPointerException naming the first id not found.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class FragmentZiaPredictionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout fragmentContainer;

  public final FrameLayout predictionsLayout;

  private FragmentZiaPredictionBinding(ConstraintLayout rootView,
      LinearLayout fragmentContainer, FrameLayout predictionsLayout) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.predictionsLayout = predictionsLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentZiaPredictionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentZiaPredictionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false; the parent only supplies layout parameters, and
    // attaching happens on the next line.
    View root = inflater.inflate(ResourceIds.layout.fragment_zia_prediction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentZiaPredictionBinding bind(View rootView) {
    // Set before each lookup so that, after a break, it still holds the id that failed; if only
    // predictions_layout is missing, that id is reported.
    int id;
    missingId: {
      id = ResourceIds.id.fragmentContainer;
      LinearLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.predictions_layout;
      FrameLayout predictionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (predictionsLayout == null) {
        break missingId;
      }

      // Both views are known to be non-null here; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FragmentZiaPredictionBinding((ConstraintLayout) rootView, fragmentContainer,
          predictionsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
