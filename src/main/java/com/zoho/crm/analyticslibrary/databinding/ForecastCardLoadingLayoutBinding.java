/*
 * Binds the forecast_card_loading_layout tree, rooted in a ConstraintLayout, to eight typed,
 * non-null child references. inflate builds the tree and passes its root to bind. bind looks each
 * child up by ID, throws naming the first absent one, and otherwise builds the instance through
 * the private constructor.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastCardLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout achievedBox;

  @NonNull
  public final ConstraintLayout contentView;

  /**
   * A Guideline is a ConstraintLayout helper view, yet it is bound like any other child and must
   * be present under guideline_view or bind fails.
   */
  @NonNull
  public final Guideline guidelineView;

  /**
   * image, targetIcon and targetValue are typed as plain View, so any view class under those IDs
   * passes bind, whereas targetLabel must be a CustomTextView.
   */
  @NonNull
  public final View image;

  @NonNull
  public final ConstraintLayout openDealsBox;

  @NonNull
  public final View targetIcon;

  @NonNull
  public final CustomTextView targetLabel;

  @NonNull
  public final View targetValue;

  /**
   * Called only from bind, after all eight lookups have returned non-null views.
   */
  private ForecastCardLoadingLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout achievedBox, @NonNull ConstraintLayout contentView,
      @NonNull Guideline guidelineView, @NonNull View image, @NonNull ConstraintLayout openDealsBox,
      @NonNull View targetIcon, @NonNull CustomTextView targetLabel, @NonNull View targetValue) {
    this.rootView = rootView;
    this.achievedBox = achievedBox;
    this.contentView = contentView;
    this.guidelineView = guidelineView;
    this.image = image;
    this.openDealsBox = openDealsBox;
    this.targetIcon = targetIcon;
    this.targetLabel = targetLabel;
    this.targetValue = targetValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastCardLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument form with a null parent and no attaching, so the root gets
    // no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastCardLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root that bind expects;
    // attaching, when asked for, is done separately.
    View root = inflater.inflate(R.layout.forecast_card_loading_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastCardLoadingLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.achieved_box;
      ConstraintLayout achievedBox = ViewBindings.findChildViewById(rootView, id);
      if (achievedBox == null) {
        break missingId;
      }

      id = R.id.content_view;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // If achieved_box and content_view are found but guideline_view is not, the block breaks
      // here with id set to R.id.guideline_view, and the error names that view.
      id = R.id.guideline_view;
      Guideline guidelineView = ViewBindings.findChildViewById(rootView, id);
      if (guidelineView == null) {
        break missingId;
      }

      id = R.id.image;
      View image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.open_deals_box;
      ConstraintLayout openDealsBox = ViewBindings.findChildViewById(rootView, id);
      if (openDealsBox == null) {
        break missingId;
      }

      id = R.id.target_icon;
      View targetIcon = ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = R.id.target_label;
      CustomTextView targetLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetLabel == null) {
        break missingId;
      }

      id = R.id.target_value;
      View targetValue = ViewBindings.findChildViewById(rootView, id);
      if (targetValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ForecastCardLoadingLayoutBinding((ConstraintLayout) rootView, achievedBox,
          contentView, guidelineView, image, openDealsBox, targetIcon, targetLabel, targetValue);
    }
    // Reached only through a break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
