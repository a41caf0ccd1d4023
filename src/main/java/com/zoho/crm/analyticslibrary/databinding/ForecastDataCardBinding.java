/*
 * Binds the forecast data card layout to typed references for nineteen child views and its root
 * card layout. Both inflate methods create the view tree from the layout resource and end in bind,
 * and bind can also wrap a tree that was inflated elsewhere. bind looks up each child by id in a
 * fixed order and calls the private constructor only after every lookup has returned a view, so
 * every field of a built binding is non-null. If a view is missing, bind throws a
 * NullPointerException that names the first missing id, and no binding is built.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;
import com.zoho.crm.forecasts.presentation.customviews.ForecastCardConstraintLayout;
import com.zoho.crm.forecasts.presentation.customviews.ForecastDataCustomCardView;

/**
 * Implements ViewBinding, so generic code can reach the inflated tree through getRoot without
 * knowing the concrete layout.
 */
public final class ForecastDataCardBinding implements ViewBinding {
  /**
   * The layout's top view. bind takes it as given and casts it rather than finding it by id, and
   * getRoot returns it.
   */
  @NonNull
  private final ForecastCardConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout achieved;

  @NonNull
  public final CustomTextView achievedLabel;

  @NonNull
  public final CustomTextView achievedPercentage;

  @NonNull
  public final CustomTextView achievedValue;

  @NonNull
  public final ForecastDataCustomCardView card;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView expandDown;

  @NonNull
  public final Guideline horizontalSplitLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CustomTextView name;

  @NonNull
  public final ConstraintLayout openDeals;

  @NonNull
  public final CustomTextView openDealsLabel;

  @NonNull
  public final CustomTextView openDealsValue;

  @NonNull
  public final CustomTextView predictionValue;

  @NonNull
  public final ConstraintLayout targetContainer;

  @NonNull
  public final ImageView targetIcon;

  @NonNull
  public final CustomTextView targetLabel;

  @NonNull
  public final CustomTextView targetValue;

  @NonNull
  public final CustomTextView userCount;

  /**
   * Private, so the only instances are the ones bind builds after it has checked every view for
   * null.
   */
  private ForecastDataCardBinding(@NonNull ForecastCardConstraintLayout rootView,
      @NonNull ConstraintLayout achieved, @NonNull CustomTextView achievedLabel,
      @NonNull CustomTextView achievedPercentage, @NonNull CustomTextView achievedValue,
      @NonNull ForecastDataCustomCardView card, @NonNull LinearLayout container,
      @NonNull ImageView expandDown, @NonNull Guideline horizontalSplitLine,
      @NonNull ImageView icon, @NonNull CustomTextView name, @NonNull ConstraintLayout openDeals,
      @NonNull CustomTextView openDealsLabel, @NonNull CustomTextView openDealsValue,
      @NonNull CustomTextView predictionValue, @NonNull ConstraintLayout targetContainer,
      @NonNull ImageView targetIcon, @NonNull CustomTextView targetLabel,
      @NonNull CustomTextView targetValue, @NonNull CustomTextView userCount) {
    this.rootView = rootView;
    this.achieved = achieved;
    this.achievedLabel = achievedLabel;
    this.achievedPercentage = achievedPercentage;
    this.achievedValue = achievedValue;
    this.card = card;
    this.container = container;
    this.expandDown = expandDown;
    this.horizontalSplitLine = horizontalSplitLine;
    this.icon = icon;
    this.name = name;
    this.openDeals = openDeals;
    this.openDealsLabel = openDealsLabel;
    this.openDealsValue = openDealsValue;
    this.predictionValue = predictionValue;
    this.targetContainer = targetContainer;
    this.targetIcon = targetIcon;
    this.targetLabel = targetLabel;
    this.targetValue = targetValue;
    this.userCount = userCount;
  }

  @Override
  @NonNull
  public ForecastCardConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so layout_ attributes on the root are not turned
   * into layout parameters, and the caller must add the root to a hierarchy itself.
   */
  @NonNull
  public static ForecastDataCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastDataCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build layout parameters that fit it, and always
    // passes false for attach. Attaching is done by the addView below, so the returned root is the
    // layout's own top view and not the parent.
    View root = inflater.inflate(R.layout.forecast_data_card, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the same checks whether or not the root was just added to parent.
    return bind(root);
  }

  @NonNull
  public static ForecastDataCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and breaks out, id
    // already holds the id of the missing view. Only the first missing view is reported. For
    // example, if only user_count is absent, the eighteen lookups before it succeed and the
    // message names user_count.
    missingId: {
      id = R.id.achieved;
      // findChildViewById searches the views under rootView, not rootView itself, so a view that
      // must be found here has to be a descendant of the root.
      ConstraintLayout achieved = ViewBindings.findChildViewById(rootView, id);
      if (achieved == null) {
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

      id = R.id.card;
      ForecastDataCustomCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.expand_down;
      ImageView expandDown = ViewBindings.findChildViewById(rootView, id);
      if (expandDown == null) {
        break missingId;
      }

      id = R.id.horizontal_split_line;
      Guideline horizontalSplitLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSplitLine == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      CustomTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.open_deals;
      ConstraintLayout openDeals = ViewBindings.findChildViewById(rootView, id);
      if (openDeals == null) {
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

      id = R.id.prediction_value;
      CustomTextView predictionValue = ViewBindings.findChildViewById(rootView, id);
      if (predictionValue == null) {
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

      id = R.id.user_count;
      CustomTextView userCount = ViewBindings.findChildViewById(rootView, id);
      if (userCount == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups have found a view. The cast throws
      // ClassCastException if rootView is not a ForecastCardConstraintLayout, so bind must be
      // given this layout's root.
      return new ForecastDataCardBinding((ForecastCardConstraintLayout) rootView, achieved,
          achievedLabel, achievedPercentage, achievedValue, card, container, expandDown,
          horizontalSplitLine, icon, name, openDeals, openDealsLabel, openDealsValue,
          predictionValue, targetContainer, targetIcon, targetLabel, targetValue, userCount);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full resource name
    // for the message, and it throws Resources.NotFoundException instead if the id is unknown to
    // these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at once rather than returning a partly filled binding, so callers never receive a
    // binding that holds a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
