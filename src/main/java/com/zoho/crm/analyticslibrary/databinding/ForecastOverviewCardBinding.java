/*
 * Gives typed access to the forecast_overview_card layout, whose root is a
 * ForecastCustomMaterialCardView. Its children are named for achieved, open deals, prediction and
 * target values, plus an image, a divider, a guideline view and a ShimmerFrameLayout. inflate
 * builds the tree and passes it to bind. bind looks up twenty-two children by ID in a fixed order,
 * stops at the first missing one and throws with its resource name, or else builds a holder whose
 * every field is set. The fields are public, final and never reassigned, so one instance stays
 * tied to one inflated card.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;
import com.zoho.crm.forecasts.presentation.customviews.ForecastCustomMaterialCardView;

public final class ForecastOverviewCardBinding implements ViewBinding {
  /**
   * Typed as the custom card class so getRoot returns it without a cast; bind casts the incoming
   * root to this type as its last step.
   */
  @NonNull
  private final ForecastCustomMaterialCardView rootView;

  @NonNull
  public final ConstraintLayout achievedBox;

  @NonNull
  public final CustomTextView achievedLabel;

  @NonNull
  public final CustomTextView achievedPercentage;

  @NonNull
  public final CustomTextView achievedValue;

  @NonNull
  public final ConstraintLayout contentView;

  /**
   * divider and guidelineView are kept as plain View because bind stores them without a cast, so
   * any view class under these IDs is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View guidelineView;

  @NonNull
  public final ImageView image;

  /**
   * Bound like any other child; nothing in this class starts or stops its shimmer animation, so
   * that is left to the caller.
   */
  @NonNull
  public final ShimmerFrameLayout loadingLayout;

  @NonNull
  public final ConstraintLayout openDealsBox;

  @NonNull
  public final CustomTextView openDealsLabel;

  @NonNull
  public final CustomTextView openDealsValue;

  @NonNull
  public final ConstraintLayout predictionBox;

  @NonNull
  public final CustomTextView predictionLabel;

  @NonNull
  public final CustomTextView predictionSeparator;

  @NonNull
  public final CustomTextView predictionValue;

  @NonNull
  public final CustomTextView targetCompletedText;

  @NonNull
  public final ConstraintLayout targetContainer;

  @NonNull
  public final ImageView targetIcon;

  @NonNull
  public final CustomTextView targetLabel;

  @NonNull
  public final CustomTextView targetValue;

  @NonNull
  public final CustomTextView title;

  /**
   * Private so bind is the only source of instances. The argument order follows the lookup order
   * in bind, with the root placed first.
   */
  private ForecastOverviewCardBinding(@NonNull ForecastCustomMaterialCardView rootView,
      @NonNull ConstraintLayout achievedBox, @NonNull CustomTextView achievedLabel,
      @NonNull CustomTextView achievedPercentage, @NonNull CustomTextView achievedValue,
      @NonNull ConstraintLayout contentView, @NonNull View divider, @NonNull View guidelineView,
      @NonNull ImageView image, @NonNull ShimmerFrameLayout loadingLayout,
      @NonNull ConstraintLayout openDealsBox, @NonNull CustomTextView openDealsLabel,
      @NonNull CustomTextView openDealsValue, @NonNull ConstraintLayout predictionBox,
      @NonNull CustomTextView predictionLabel, @NonNull CustomTextView predictionSeparator,
      @NonNull CustomTextView predictionValue, @NonNull CustomTextView targetCompletedText,
      @NonNull ConstraintLayout targetContainer, @NonNull ImageView targetIcon,
      @NonNull CustomTextView targetLabel, @NonNull CustomTextView targetValue,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.achievedBox = achievedBox;
    this.achievedLabel = achievedLabel;
    this.achievedPercentage = achievedPercentage;
    this.achievedValue = achievedValue;
    this.contentView = contentView;
    this.divider = divider;
    this.guidelineView = guidelineView;
    this.image = image;
    this.loadingLayout = loadingLayout;
    this.openDealsBox = openDealsBox;
    this.openDealsLabel = openDealsLabel;
    this.openDealsValue = openDealsValue;
    this.predictionBox = predictionBox;
    this.predictionLabel = predictionLabel;
    this.predictionSeparator = predictionSeparator;
    this.predictionValue = predictionValue;
    this.targetCompletedText = targetCompletedText;
    this.targetContainer = targetContainer;
    this.targetIcon = targetIcon;
    this.targetLabel = targetLabel;
    this.targetValue = targetValue;
    this.title = title;
  }

  /**
   * The covariant return type lets callers use the custom card's own methods on the root directly.
   */
  @Override
  @NonNull
  public ForecastCustomMaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastOverviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the root then receives no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastOverviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is not delegated to the inflater. With attachToRoot true it would return the
    // parent, bind would receive the parent instead of the card, and the root cast would fail.
    View root = inflater.inflate(R.layout.forecast_overview_card, parent, false);
    // Needs a non-null parent when true; a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastOverviewCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The block is left with id still set to whichever lookup failed, so only one name is reported
    // even when several children are absent.
    missingId: {
      id = R.id.achieved_box;
      // A child with this ID but of another class makes the cast throw ClassCastException, which
      // skips the missing-view message entirely.
      ConstraintLayout achievedBox = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (achievedBox == null) {
        break missingId;
      }

      id = R.id.achieved_label;
      CustomTextView achievedLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (achievedLabel == null) {
        break missingId;
      }

      id = R.id.achieved_percentage;
      CustomTextView achievedPercentage = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (achievedPercentage == null) {
        break missingId;
      }

      id = R.id.achieved_value;
      CustomTextView achievedValue = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (achievedValue == null) {
        break missingId;
      }

      // content_view is searched for among the root's descendants here. This differs from
      // ForecastOverviewCardLoadingLayoutBinding, where the root itself is used as the content
      // view.
      id = R.id.content_view;
      ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guideline_view;
      View guidelineView = ViewBindings.findChildViewById(rootView, id);
      if (guidelineView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      // The cast ties loading_layout to ShimmerFrameLayout; a layout that puts a different
      // container under this ID fails here with ClassCastException.
      ShimmerFrameLayout loadingLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.open_deals_box;
      ConstraintLayout openDealsBox = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (openDealsBox == null) {
        break missingId;
      }

      id = R.id.open_deals_label;
      CustomTextView openDealsLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (openDealsLabel == null) {
        break missingId;
      }

      id = R.id.open_deals_value;
      CustomTextView openDealsValue = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (openDealsValue == null) {
        break missingId;
      }

      id = R.id.prediction_box;
      ConstraintLayout predictionBox = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (predictionBox == null) {
        break missingId;
      }

      id = R.id.prediction_label;
      CustomTextView predictionLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (predictionLabel == null) {
        break missingId;
      }

      id = R.id.prediction_separator;
      // predictionSeparator is cast to the text view class like the value labels, so a plain View
      // under this ID does not satisfy it.
      CustomTextView predictionSeparator = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (predictionSeparator == null) {
        break missingId;
      }

      id = R.id.prediction_value;
      CustomTextView predictionValue = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (predictionValue == null) {
        break missingId;
      }

      id = R.id.target_completed_text;
      CustomTextView targetCompletedText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (targetCompletedText == null) {
        break missingId;
      }

      id = R.id.target_container;
      ConstraintLayout targetContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (targetContainer == null) {
        break missingId;
      }

      id = R.id.target_icon;
      ImageView targetIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = R.id.target_label;
      CustomTextView targetLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (targetLabel == null) {
        break missingId;
      }

      id = R.id.target_value;
      CustomTextView targetValue = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (targetValue == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The root cast runs last, so a root
      // that is not a ForecastCustomMaterialCardView throws ClassCastException only after every
      // child was found.
      return new ForecastOverviewCardBinding((ForecastCustomMaterialCardView) rootView, achievedBox,
          achievedLabel, achievedPercentage, achievedValue, contentView, divider, guidelineView,
          image, loadingLayout, openDealsBox, openDealsLabel, openDealsValue, predictionBox,
          predictionLabel, predictionSeparator, predictionValue, targetCompletedText, targetContainer,
          targetIcon, targetLabel, targetValue, title);
    }
    // For example, with target_icon absent, the block is left at the nineteenth lookup and id
    // equals R.id.target_icon. Its package:type/entry name is then appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child stops binding here instead of leaving a null in a field marked @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
