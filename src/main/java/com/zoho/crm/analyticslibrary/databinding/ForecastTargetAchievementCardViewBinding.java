/*
 * Holds direct references to the views of the forecast_target_achievement_card_view layout so
 * callers can reach them without repeated lookups. Either inflate overload builds the view tree
 * from that layout and hands its root to bind. bind looks up the 29 child IDs in a fixed order
 * and, only if every one is found, calls the private constructor, which stores them in final
 * fields. A binding never changes once built, and getRoot returns the card view it was bound to. A
 * missing ID stops binding with a NullPointerException that names that ID.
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

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot, while callers of this class read the public final fields directly.
 */
public final class ForecastTargetAchievementCardViewBinding implements ViewBinding {
  /**
   * The layout's top-level view, typed as the custom card class because bind casts the root to it;
   * it is private and exposed through getRoot, whose narrower return type spares callers a cast.
   */
  @NonNull
  private final ForecastCustomMaterialCardView rootView;

  /**
   * Like every public field below, this is never null in a constructed binding: bind refuses to
   * build one unless the lookup for its ID succeeded.
   */
  @NonNull
  public final ConstraintLayout achievedBox;

  @NonNull
  public final CustomTextView achievedLabel;

  @NonNull
  public final CustomTextView achievedPercentage;

  @NonNull
  public final CustomTextView achievedValue;

  @NonNull
  public final ConstraintLayout closedLostDealsBox;

  @NonNull
  public final CustomTextView closedLostDealsLabel;

  @NonNull
  public final CustomTextView closedLostDealsValue;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final View divider;

  @NonNull
  public final View guidelineView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout kpiBox;

  @NonNull
  public final CustomTextView kpiLabel;

  @NonNull
  public final CustomTextView kpiValue;

  @NonNull
  public final ConstraintLayout leftTopContainer;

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
   * Private, so the only way to get an instance is through bind, which passes the root and the 29
   * looked-up views in field order; the constructor only assigns them and does no checks of its
   * own.
   */
  private ForecastTargetAchievementCardViewBinding(
      @NonNull ForecastCustomMaterialCardView rootView, @NonNull ConstraintLayout achievedBox,
      @NonNull CustomTextView achievedLabel, @NonNull CustomTextView achievedPercentage,
      @NonNull CustomTextView achievedValue, @NonNull ConstraintLayout closedLostDealsBox,
      @NonNull CustomTextView closedLostDealsLabel, @NonNull CustomTextView closedLostDealsValue,
      @NonNull ConstraintLayout contentView, @NonNull View divider, @NonNull View guidelineView,
      @NonNull ImageView image, @NonNull ConstraintLayout kpiBox, @NonNull CustomTextView kpiLabel,
      @NonNull CustomTextView kpiValue, @NonNull ConstraintLayout leftTopContainer,
      @NonNull ShimmerFrameLayout loadingLayout, @NonNull ConstraintLayout openDealsBox,
      @NonNull CustomTextView openDealsLabel, @NonNull CustomTextView openDealsValue,
      @NonNull ConstraintLayout predictionBox, @NonNull CustomTextView predictionLabel,
      @NonNull CustomTextView predictionSeparator, @NonNull CustomTextView predictionValue,
      @NonNull CustomTextView targetCompletedText, @NonNull ConstraintLayout targetContainer,
      @NonNull ImageView targetIcon, @NonNull CustomTextView targetLabel,
      @NonNull CustomTextView targetValue, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.achievedBox = achievedBox;
    this.achievedLabel = achievedLabel;
    this.achievedPercentage = achievedPercentage;
    this.achievedValue = achievedValue;
    this.closedLostDealsBox = closedLostDealsBox;
    this.closedLostDealsLabel = closedLostDealsLabel;
    this.closedLostDealsValue = closedLostDealsValue;
    this.contentView = contentView;
    this.divider = divider;
    this.guidelineView = guidelineView;
    this.image = image;
    this.kpiBox = kpiBox;
    this.kpiLabel = kpiLabel;
    this.kpiValue = kpiValue;
    this.leftTopContainer = leftTopContainer;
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

  @Override
  @NonNull
  public ForecastCustomMaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastTargetAchievementCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; passing it to the inflater lets the
   * root's layout attributes be resolved against it even when the root is not attached.
   */
  @NonNull
  public static ForecastTargetAchievementCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent; attaching is done separately below so that bind still receives that root.
    View root = inflater.inflate(R.layout.forecast_target_achievement_card_view, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException, so a caller passing true must also pass a
      // parent.
      parent.addView(root);
    }
    // Binding happens after attaching, so if a lookup fails the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree came from this layout, not only one produced by inflate; rootView
   * must be a ForecastCustomMaterialCardView or the final cast throws ClassCastException.
   */
  @NonNull
  public static ForecastTargetAchievementCardViewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the ID whose
    // lookup failed.
    int id;
    // Each failed lookup breaks out of this block to the error path below; the block itself always
    // ends in a return, so the error path is reached only through a break.
    missingId: {
      id = R.id.achieved_box;
      // findChildViewById searches rootView's descendants and its generic result is cast to the
      // declared local type, so a view of another class under this ID fails with
      // ClassCastException rather than giving null.
      ConstraintLayout achievedBox = ViewBindings.findChildViewById(rootView, id);
      if (achievedBox == null) {
        break missingId;
      }

      id = R.id.achieved_label;
      CustomTextView achievedLabel = ViewBindings.findChildViewById(rootView, id);
      if (achievedLabel == null) {
        break missingId;
      }

      id = R.id.achieved_percentage;
      CustomTextView achievedPercentage = ViewBindings.findChildViewById(rootView, id);
      if (achievedPercentage == null) {
        break missingId;
      }

      id = R.id.achieved_value;
      CustomTextView achievedValue = ViewBindings.findChildViewById(rootView, id);
      if (achievedValue == null) {
        break missingId;
      }

      id = R.id.closed_lost_deals_box;
      ConstraintLayout closedLostDealsBox = ViewBindings.findChildViewById(rootView, id);
      if (closedLostDealsBox == null) {
        break missingId;
      }

      id = R.id.closed_lost_deals_label;
      CustomTextView closedLostDealsLabel = ViewBindings.findChildViewById(rootView, id);
      if (closedLostDealsLabel == null) {
        break missingId;
      }

      id = R.id.closed_lost_deals_value;
      CustomTextView closedLostDealsValue = ViewBindings.findChildViewById(rootView, id);
      if (closedLostDealsValue == null) {
        break missingId;
      }

      id = R.id.content_view;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.divider;
      // Declared as plain View, so a view of any class under this ID passes; guidelineView below
      // is typed the same way.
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
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.kpi_box;
      ConstraintLayout kpiBox = ViewBindings.findChildViewById(rootView, id);
      if (kpiBox == null) {
        break missingId;
      }

      id = R.id.kpi_label;
      CustomTextView kpiLabel = ViewBindings.findChildViewById(rootView, id);
      if (kpiLabel == null) {
        break missingId;
      }

      id = R.id.kpi_value;
      CustomTextView kpiValue = ViewBindings.findChildViewById(rootView, id);
      if (kpiValue == null) {
        break missingId;
      }

      id = R.id.left_top_container;
      ConstraintLayout leftTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftTopContainer == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      ShimmerFrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.open_deals_box;
      ConstraintLayout openDealsBox = ViewBindings.findChildViewById(rootView, id);
      if (openDealsBox == null) {
        break missingId;
      }

      id = R.id.open_deals_label;
      CustomTextView openDealsLabel = ViewBindings.findChildViewById(rootView, id);
      if (openDealsLabel == null) {
        break missingId;
      }

      id = R.id.open_deals_value;
      CustomTextView openDealsValue = ViewBindings.findChildViewById(rootView, id);
      if (openDealsValue == null) {
        break missingId;
      }

      id = R.id.prediction_box;
      ConstraintLayout predictionBox = ViewBindings.findChildViewById(rootView, id);
      if (predictionBox == null) {
        break missingId;
      }

      id = R.id.prediction_label;
      CustomTextView predictionLabel = ViewBindings.findChildViewById(rootView, id);
      if (predictionLabel == null) {
        break missingId;
      }

      id = R.id.prediction_separator;
      CustomTextView predictionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (predictionSeparator == null) {
        break missingId;
      }

      id = R.id.prediction_value;
      CustomTextView predictionValue = ViewBindings.findChildViewById(rootView, id);
      if (predictionValue == null) {
        break missingId;
      }

      id = R.id.target_completed_text;
      CustomTextView targetCompletedText = ViewBindings.findChildViewById(rootView, id);
      if (targetCompletedText == null) {
        break missingId;
      }

      id = R.id.target_container;
      ConstraintLayout targetContainer = ViewBindings.findChildViewById(rootView, id);
      if (targetContainer == null) {
        break missingId;
      }

      id = R.id.target_icon;
      ImageView targetIcon = ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = R.id.target_label;
      CustomTextView targetLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetLabel == null) {
        break missingId;
      }

      id = R.id.target_value;
      CustomTextView targetValue = ViewBindings.findChildViewById(rootView, id);
      if (targetValue == null) {
        break missingId;
      }

      // This is the last of the 29 lookups; their order decides which ID is reported when several
      // are absent, because only the first miss is seen.
      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all 29 lookups succeeded; the root is cast after the children are found,
      // so a root of the wrong type fails only once every child is present.
      return new ForecastTargetAchievementCardViewBinding((ForecastCustomMaterialCardView) rootView,
          achievedBox, achievedLabel, achievedPercentage, achievedValue, closedLostDealsBox,
          closedLostDealsLabel, closedLostDealsValue, contentView, divider, guidelineView, image,
          kpiBox, kpiLabel, kpiValue, leftTopContainer, loadingLayout, openDealsBox,
          openDealsLabel, openDealsValue, predictionBox, predictionLabel, predictionSeparator,
          predictionValue, targetCompletedText, targetContainer, targetIcon, targetLabel,
          targetValue, title);
    }
    // Turns the numeric ID of the first missing view into its resource name; for a layout lacking
    // achieved_label, for example, the name ends in id/achieved_label.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps bind's @NonNull return; the message is the
    // fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
