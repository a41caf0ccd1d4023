/*
 * Binds the forecast_chart_card_view tree, whose root is a ForecastChartOverViewCardView, to eight
 * typed, non-null child references. The inflate overloads build the tree and end in bind. bind
 * finds each child by ID in a fixed order, throws naming the first one missing, and otherwise
 * constructs the binding.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;
import com.zoho.crm.forecasts.presentation.customviews.ForecastChartOverViewCardView;

public final class ForecastChartCardViewBinding implements ViewBinding {
  @NonNull
  private final ForecastChartOverViewCardView rootView;

  @NonNull
  public final CustomTextView cardTitle;

  @NonNull
  public final ConstraintLayout contentView;

  /**
   * duration is the LinearLayout under the duration ID, while durationPickerText is a separate
   * lookup. bind requires both but does not check that one contains the other.
   */
  @NonNull
  public final LinearLayout duration;

  @NonNull
  public final CustomTextView durationPickerText;

  @NonNull
  public final CustomTextView gapTextView;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout rightTopContainer;

  /**
   * Called only from bind, once every lookup has succeeded, so none of these arguments is null.
   */
  private ForecastChartCardViewBinding(@NonNull ForecastChartOverViewCardView rootView,
      @NonNull CustomTextView cardTitle, @NonNull ConstraintLayout contentView,
      @NonNull LinearLayout duration, @NonNull CustomTextView durationPickerText,
      @NonNull CustomTextView gapTextView, @NonNull ImageView infoIcon,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout rightTopContainer) {
    this.rootView = rootView;
    this.cardTitle = cardTitle;
    this.contentView = contentView;
    this.duration = duration;
    this.durationPickerText = durationPickerText;
    this.gapTextView = gapTextView;
    this.infoIcon = infoIcon;
    this.progressBar = progressBar;
    this.rightTopContainer = rightTopContainer;
  }

  @Override
  @NonNull
  public ForecastChartOverViewCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastChartCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastChartCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the layout's own root comes back for bind, with layout
    // params taken from parent when parent is given.
    View root = inflater.inflate(R.layout.forecast_chart_card_view, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null. The root is
      // added before bind runs, so a later bind failure leaves it in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastChartCardViewBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // card_title is checked first. If it is missing, id stays R.id.card_title and no other
      // lookup runs.
      id = R.id.card_title;
      CustomTextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.content_view;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.duration;
      LinearLayout duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_picker_text;
      CustomTextView durationPickerText = ViewBindings.findChildViewById(rootView, id);
      if (durationPickerText == null) {
        break missingId;
      }

      id = R.id.gap_text_view;
      CustomTextView gapTextView = ViewBindings.findChildViewById(rootView, id);
      if (gapTextView == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.right_top_container;
      FrameLayout rightTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightTopContainer == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws ClassCastException if the
      // root is not a ForecastChartOverViewCardView.
      return new ForecastChartCardViewBinding((ForecastChartOverViewCardView) rootView, cardTitle,
          contentView, duration, durationPickerText, gapTextView, infoIcon, progressBar,
          rightTopContainer);
    }
    // Converts the ID left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
