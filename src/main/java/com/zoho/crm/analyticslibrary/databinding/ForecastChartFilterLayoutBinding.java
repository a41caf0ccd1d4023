/*
 * Binds the forecast_chart_filter_layout tree, rooted in a CardView, to six typed, non-null
 * children: a content area, a divider, apply and cancel buttons, a progress bar and a toolbar. The
 * inflate overloads build the tree and pass its root to bind. bind looks each child up by ID,
 * throws naming the first that is absent, and only then constructs the binding.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;

public final class ForecastChartFilterLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as CardView so callers need no cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout contentView;

  /**
   * Typed as plain View, so any view class under the divider ID satisfies bind.
   */
  @NonNull
  public final View divider;

  /**
   * Apply and cancel are separate MaterialButton lookups; this class only holds them and attaches
   * no listeners.
   */
  @NonNull
  public final MaterialButton filterApplyBtn;

  @NonNull
  public final MaterialButton filterCancelBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  /**
   * Called only from bind, after all six lookups have succeeded.
   */
  private ForecastChartFilterLayoutBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout contentView, @NonNull View divider,
      @NonNull MaterialButton filterApplyBtn, @NonNull MaterialButton filterCancelBtn,
      @NonNull ProgressBar progressBar, @NonNull ZCRMCustomToolbar toolBar) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.divider = divider;
    this.filterApplyBtn = filterApplyBtn;
    this.filterCancelBtn = filterCancelBtn;
    this.progressBar = progressBar;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastChartFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastChartFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the CardView root that bind expects rather
    // than parent.
    View root = inflater.inflate(R.layout.forecast_chart_filter_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null. The root is
      // added before bind, so a bind failure leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastChartFilterLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // content_view is looked up first. If it is missing, id stays R.id.content_view and the
      // remaining five lookups are skipped.
      id = R.id.content_view;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.filter_apply_btn;
      MaterialButton filterApplyBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterApplyBtn == null) {
        break missingId;
      }

      id = R.id.filter_cancel_btn;
      MaterialButton filterCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterCancelBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ZCRMCustomToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CardView.
      return new ForecastChartFilterLayoutBinding((CardView) rootView, contentView, divider,
          filterApplyBtn, filterCancelBtn, progressBar, toolBar);
    }
    // Reached only after a break, with id holding the ID of the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
