/*
 * Binds the prediction analysis row layout, rooted at a ConstraintLayout, to its description
 * container and title text view. Both inflate methods end in bind, which looks up the two children
 * in turn and throws a NullPointerException naming the first one not found, so each returned
 * binding holds both views.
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
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastPredicationAnalysisRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout descriptionContainer;

  @NonNull
  public final CustomTextView titleTextView;

  private ForecastPredicationAnalysisRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout descriptionContainer, @NonNull CustomTextView titleTextView) {
    this.rootView = rootView;
    this.descriptionContainer = descriptionContainer;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastPredicationAnalysisRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastPredicationAnalysisRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params; attach is false here and addView
    // below attaches instead, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.forecast_predication_analysis_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastPredicationAnalysisRowBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with id holding its resource id.
    int id;
    // Each lookup leaves id set to the view it looked for, so a break carries the missing view's
    // id to the code after the block.
    missingId: {
      id = R.id.description_container;
      LinearLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      CustomTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ForecastPredicationAnalysisRowBinding((ConstraintLayout) rootView,
          descriptionContainer, titleTextView);
    }
    // For example, a row that has description_container but lacks title_text_view reports the
    // title_text_view resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
