/*
 * Holds typed references for the prediction list screen: a custom toolbar, a RecyclerView, a
 * nested ConstraintLayout container and a ChartProgressBar for loading. Creation runs inflate,
 * then bind, then the private constructor. bind fails fast with a NullPointerException naming the
 * first absent child, so a binding never exists with any of these fields null.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.AnalyticsToolbar;
import com.zoho.crm.analyticsstudio.uiComponents.utility.ChartProgressBar;

public final class FragmentPredictionListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChartProgressBar predictionLoading;

  @NonNull
  public final ConstraintLayout predictionsContainer;

  @NonNull
  public final RecyclerView predictionsRecyclerView;

  @NonNull
  public final AnalyticsToolbar predictionsToolbar;

  /**
   * Inflates without a parent, so the root keeps no layout params derived from a container until
   * someone attaches it.
   */
  @NonNull
  public static FragmentPredictionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPredictionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.layout.fragment_prediction_list, parent, false);
    // attachToParent true requires a non-null parent, since the view is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentPredictionListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChartProgressBar predictionLoading,
      @NonNull ConstraintLayout predictionsContainer,
      @NonNull RecyclerView predictionsRecyclerView,
      @NonNull AnalyticsToolbar predictionsToolbar) {
    this.rootView = rootView;
    this.predictionLoading = predictionLoading;
    this.predictionsContainer = predictionsContainer;
    this.predictionsRecyclerView = predictionsRecyclerView;
    this.predictionsToolbar = predictionsToolbar;
  }

  @NonNull
  public static FragmentPredictionListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several children are missing only the first one
      // found absent, starting with prediction_loading, is reported.
      id = ResourceIds.id.prediction_loading;
      ChartProgressBar predictionLoading = ViewBindings.findChildViewById(rootView, id);
      if (predictionLoading == null) {
        break missingId;
      }

      id = ResourceIds.id.predictions_container;
      ConstraintLayout predictionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (predictionsContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.predictions_recycler_view;
      RecyclerView predictionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (predictionsRecyclerView == null) {
        break missingId;
      }

      id = ResourceIds.id.predictions_toolbar;
      AnalyticsToolbar predictionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (predictionsToolbar == null) {
        break missingId;
      }

      // rootView is stored as the root and is a different view from predictionsContainer, which
      // was found as a child.
      return new FragmentPredictionListBinding((ConstraintLayout) rootView, predictionLoading,
          predictionsContainer, predictionsRecyclerView, predictionsToolbar);
    }
    // getResourceName turns the numeric id into a package:type/name string, e.g. one ending in
    // id/predictions_toolbar when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
