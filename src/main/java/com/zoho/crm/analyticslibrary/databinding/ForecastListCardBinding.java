/*
 * Gives typed access to the views of the forecast_list_card layout, whose root is a CardView. The
 * two inflate overloads build the view tree and pass it to bind. bind looks up each required child
 * by ID in a fixed order. It either builds a holder with every field set or throws, naming the
 * first ID it could not find. Instances come only from bind, so callers can read the public fields
 * directly and reach the root through getRoot without null checks.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastListCardBinding implements ViewBinding {
  /**
   * Kept private and typed as CardView so getRoot can hand it out without a cast; bind supplies it
   * by casting the view it was given.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final CustomTextView forecastAchievement;

  @NonNull
  public final CustomTextView forecastGap;

  /**
   * Nothing in this class sets an adapter or layout manager on this list, so whatever rows it
   * shows depend on setup done by the caller.
   */
  @NonNull
  public final RecyclerView forecastGroupListView;

  @NonNull
  public final CustomTextView forecastGroupName;

  @NonNull
  public final CustomTextView forecastGroupType;

  @NonNull
  public final CustomTextView forecastPrediction;

  @NonNull
  public final CustomTextView forecastRowLabel;

  @NonNull
  public final CustomTextView forecastTarget;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final Guideline verticalGuideline;

  @NonNull
  public final CustomTextView viewMoreBtn;

  /**
   * Held as a plain View because bind stores the looked-up view without a cast, so any view class
   * under this ID is accepted and only the base View API is available through the field.
   */
  @NonNull
  public final View viewMoreBtnDivider;

  /**
   * Private so that bind is the only way to get an instance, which means no field is ever null
   * when a caller sees the object.
   */
  private ForecastListCardBinding(@NonNull CardView rootView, @NonNull ConstraintLayout contentView,
      @NonNull CustomTextView forecastAchievement, @NonNull CustomTextView forecastGap,
      @NonNull RecyclerView forecastGroupListView, @NonNull CustomTextView forecastGroupName,
      @NonNull CustomTextView forecastGroupType, @NonNull CustomTextView forecastPrediction,
      @NonNull CustomTextView forecastRowLabel, @NonNull CustomTextView forecastTarget,
      @NonNull LinearLayout header, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull Guideline verticalGuideline, @NonNull CustomTextView viewMoreBtn,
      @NonNull View viewMoreBtnDivider) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.forecastAchievement = forecastAchievement;
    this.forecastGap = forecastGap;
    this.forecastGroupListView = forecastGroupListView;
    this.forecastGroupName = forecastGroupName;
    this.forecastGroupType = forecastGroupType;
    this.forecastPrediction = forecastPrediction;
    this.forecastRowLabel = forecastRowLabel;
    this.forecastTarget = forecastTarget;
    this.header = header;
    this.horizontalScrollView = horizontalScrollView;
    this.verticalGuideline = verticalGuideline;
    this.viewMoreBtn = viewMoreBtn;
    this.viewMoreBtnDivider = viewMoreBtnDivider;
  }

  /**
   * The narrower CardView return type lets callers use card methods on the root without casting
   * the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the inflater has no container to build layout
   * params from and the root gets none from the layout file.
   */
  @NonNull
  public static ForecastListCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastListCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root.
    // Attaching is left false here and done by hand below, so the returned View is the card itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.forecast_list_card, parent, false);
    // A true attachToParent requires a non-null parent; with null, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated and attached views are bound the same way, so a layout lacking a required ID fails
    // here with the missing-view exception.
    return bind(root);
  }

  @NonNull
  public static ForecastListCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block lets every failed lookup jump to the shared error code with id still
    // holding the failing ID; only a complete set of fourteen lookups reaches the return inside
    // the block.
    missingId: {
      id = R.id.content_view;
      // A view found under this ID but of another class makes this cast throw ClassCastException
      // instead of producing the missing-view message.
      ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.forecast_achievement;
      CustomTextView forecastAchievement = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastAchievement == null) {
        break missingId;
      }

      id = R.id.forecast_gap;
      CustomTextView forecastGap = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastGap == null) {
        break missingId;
      }

      id = R.id.forecast_group_list_view;
      RecyclerView forecastGroupListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (forecastGroupListView == null) {
        break missingId;
      }

      id = R.id.forecast_group_name;
      CustomTextView forecastGroupName = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastGroupName == null) {
        break missingId;
      }

      id = R.id.forecast_group_type;
      CustomTextView forecastGroupType = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastGroupType == null) {
        break missingId;
      }

      id = R.id.forecast_prediction;
      CustomTextView forecastPrediction = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastPrediction == null) {
        break missingId;
      }

      id = R.id.forecast_row_label;
      CustomTextView forecastRowLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastRowLabel == null) {
        break missingId;
      }

      id = R.id.forecast_target;
      CustomTextView forecastTarget = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastTarget == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_view;
      HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.vertical_guideline;
      Guideline verticalGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      id = R.id.view_more_btn;
      CustomTextView viewMoreBtn = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (viewMoreBtn == null) {
        break missingId;
      }

      id = R.id.view_more_btn_divider;
      // No cast here, so a view of any class satisfies this ID.
      View viewMoreBtnDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreBtnDivider == null) {
        break missingId;
      }

      // The root is cast only after all fourteen children were found, so a layout whose root is
      // not a CardView fails with ClassCastException at this point.
      return new ForecastListCardBinding((CardView) rootView, contentView, forecastAchievement,
          forecastGap, forecastGroupListView, forecastGroupName, forecastGroupType,
          forecastPrediction, forecastRowLabel, forecastTarget, header, horizontalScrollView,
          verticalGuideline, viewMoreBtn, viewMoreBtnDivider);
    }
    // For example, if forecast_gap is absent, the block is left after the third lookup with id
    // equal to R.id.forecast_gap. getResourceName then turns that ID into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout that lacks a required child fails at bind time instead of
    // leaving a null field to fail at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
