/*
 * Binds the chart_card_view layout: the inflate methods build the view tree and pass its root to
 * bind, which looks up each required child by id and stores the views in public final fields for
 * callers. The root must be a CardView; bind casts it and also exposes it as cardView. If any
 * required child is absent, bind throws a NullPointerException naming the first missing id in
 * lookup order, so every instance it returns holds all six views.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.recyclerView.ZCRMATouchRestrictedConstraintLayout;

public final class ChartCardViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as cardView, since bind passes the cast root for
   * both.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ZCRMATouchRestrictedConstraintLayout cardContainerView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout chartContainerLayout;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final TextView showMoreButton;

  @NonNull
  public final TextView titleView;

  private ChartCardViewBinding(@NonNull CardView rootView,
      @NonNull ZCRMATouchRestrictedConstraintLayout cardContainerView,
      @NonNull CardView cardView, @NonNull FrameLayout chartContainerLayout,
      @NonNull ProgressBarViewStub progressBarViewStub, @NonNull TextView showMoreButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cardContainerView = cardContainerView;
    this.cardView = cardView;
    this.chartContainerLayout = chartContainerLayout;
    this.progressBarViewStub = progressBarViewStub;
    this.showMoreButton = showMoreButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root, and
    // attachment is done separately below; when attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.chart_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartCardViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null check, so a break out of this labelled block
    // leaves id holding the first id that was not found; for example, if only title_view is
    // absent, the four earlier checks pass and the exception names title_view.
    missingId: {
      id = R.id.card_container_view;
      ZCRMATouchRestrictedConstraintLayout cardContainerView =
          (ZCRMATouchRestrictedConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardContainerView == null) {
        break missingId;
      }

      // The root is cast directly rather than looked up, so a root of another type fails here with
      // a ClassCastException instead of the missing-view exception.
      CardView cardView = (CardView) rootView;

      id = R.id.chart_container_layout;
      FrameLayout chartContainerLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = (ProgressBarViewStub) ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.show_more_button;
      TextView showMoreButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showMoreButton == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ChartCardViewBinding((CardView) rootView, cardContainerView, cardView,
          chartContainerLayout, progressBarViewStub, showMoreButton, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
