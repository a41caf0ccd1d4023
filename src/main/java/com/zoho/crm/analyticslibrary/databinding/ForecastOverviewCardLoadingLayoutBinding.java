/*
 * Gives typed access to the forecast_overview_card_loading_layout views, whose root is a
 * ForecastCardConstraintLayout. Its eleven looked-up children use IDs that also appear in
 * ForecastOverviewCardBinding. inflate creates the tree and hands it to bind. bind finds those
 * children by ID, reuses the root as the content view, and throws naming the first missing ID.
 * Most children are held as plain View, so callers get only the base View API for them.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.ForecastCardConstraintLayout;

public final class ForecastOverviewCardLoadingLayoutBinding implements ViewBinding {
  /**
   * The same object is also stored in contentView, so getRoot() and contentView refer to one view.
   */
  @NonNull
  private final ForecastCardConstraintLayout rootView;

  @NonNull
  public final View achievedBox;

  @NonNull
  public final ForecastCardConstraintLayout contentView;

  @NonNull
  public final View divider;

  /**
   * The only looked-up child kept with a specific class; a guideline_view of any other class makes
   * the cast in bind throw ClassCastException.
   */
  @NonNull
  public final Guideline guidelineView;

  @NonNull
  public final View image;

  @NonNull
  public final View openDealsBox;

  @NonNull
  public final View predictionBox;

  @NonNull
  public final View targetCompletedText;

  @NonNull
  public final View targetIcon;

  @NonNull
  public final View targetLabel;

  @NonNull
  public final View targetValue;

  @NonNull
  public final View title;

  /**
   * Takes the root twice, once as rootView and once as contentView; bind passes the same object
   * for both.
   */
  private ForecastOverviewCardLoadingLayoutBinding(@NonNull ForecastCardConstraintLayout rootView,
      @NonNull View achievedBox, @NonNull ForecastCardConstraintLayout contentView,
      @NonNull View divider, @NonNull Guideline guidelineView, @NonNull View image,
      @NonNull View openDealsBox, @NonNull View predictionBox,
      @NonNull View targetCompletedText, @NonNull View targetIcon, @NonNull View targetLabel,
      @NonNull View targetValue, @NonNull View title) {
    this.rootView = rootView;
    this.achievedBox = achievedBox;
    this.contentView = contentView;
    this.divider = divider;
    this.guidelineView = guidelineView;
    this.image = image;
    this.openDealsBox = openDealsBox;
    this.predictionBox = predictionBox;
    this.targetCompletedText = targetCompletedText;
    this.targetIcon = targetIcon;
    this.targetLabel = targetLabel;
    this.targetValue = targetValue;
    this.title = title;
  }

  @Override
  @NonNull
  public ForecastCardConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastOverviewCardLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent gives the root no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastOverviewCardLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching is done by addView below, so a
    // true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.forecast_overview_card_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastOverviewCardLoadingLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Lookups go in field order but skip content_view, which has no lookup and so can never be the
    // ID named in the error.
    missingId: {
      id = R.id.achieved_box;
      View achievedBox = ViewBindings.findChildViewById(rootView, id);
      if (achievedBox == null) {
        break missingId;
      }

      // The root layout doubles as the content view.
      ForecastCardConstraintLayout contentView = (ForecastCardConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guideline_view;
      Guideline guidelineView = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineView == null) {
        break missingId;
      }

      id = R.id.image;
      View image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.open_deals_box;
      View openDealsBox = ViewBindings.findChildViewById(rootView, id);
      if (openDealsBox == null) {
        break missingId;
      }

      id = R.id.prediction_box;
      View predictionBox = ViewBindings.findChildViewById(rootView, id);
      if (predictionBox == null) {
        break missingId;
      }

      id = R.id.target_completed_text;
      View targetCompletedText = ViewBindings.findChildViewById(rootView, id);
      if (targetCompletedText == null) {
        break missingId;
      }

      id = R.id.target_icon;
      View targetIcon = ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = R.id.target_label;
      View targetLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetLabel == null) {
        break missingId;
      }

      id = R.id.target_value;
      View targetValue = ViewBindings.findChildViewById(rootView, id);
      if (targetValue == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // contentView was cast from rootView right after the achieved_box lookup, so a root of
      // another class throws ClassCastException there, before divider is searched; by this point
      // this cast cannot fail.
      return new ForecastOverviewCardLoadingLayoutBinding((ForecastCardConstraintLayout) rootView,
          achievedBox, contentView, divider, guidelineView, image, openDealsBox, predictionBox,
          targetCompletedText, targetIcon, targetLabel, targetValue, title);
    }
    // For example, if title is missing, all ten earlier lookups succeed, the block is left with id
    // set to R.id.title, and that ID's resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails as a whole; no partly filled holder is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
