/*
 * Binds activity_zia_prediction, whose ConstraintLayout root must contain one
 * FragmentContainerView with id predictions_fragment_container. inflate creates the tree,
 * optionally attaches it, and hands the root to bind, which returns the binding or throws a
 * NullPointerException naming the missing id.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.zoho.crm.analyticsstudio.R;

public final class ActivityZiaPredictionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Host for the predictions fragment; bind guarantees it is non-null.
   */
  @NonNull
  public final FragmentContainerView predictionsFragmentContainer;

  private ActivityZiaPredictionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView predictionsFragmentContainer) {
    this.rootView = rootView;
    this.predictionsFragmentContainer = predictionsFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZiaPredictionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZiaPredictionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding manually keeps root as the layout root; a null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_zia_prediction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZiaPredictionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.predictions_fragment_container;
      FragmentContainerView predictionsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (predictionsFragmentContainer == null) {
        break missingId;
      }

      // The root cast happens only after the child is found, so a missing container is reported
      // before a wrong root type.
      return new ActivityZiaPredictionBinding((ConstraintLayout) rootView,
          predictionsFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
