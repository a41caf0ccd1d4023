/*
 * Binds the forecast overview layout, whose root is a MotionLayout, to typed references for its
 * card view, chart list and toolbar. Callers either inflate the layout through one of the inflate
 * methods, which both end in bind, or pass a root they already inflated straight to bind. bind
 * looks up each required child by id and throws as soon as one is absent, so a returned binding
 * always holds every view.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.ForecastOverviewCardView;

public final class ForecastOverviewLayoutBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ForecastOverviewCardView cardLayout;

  @NonNull
  public final RecyclerView chartListView;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  private ForecastOverviewLayoutBinding(@NonNull MotionLayout rootView,
      @NonNull ForecastOverviewCardView cardLayout, @NonNull RecyclerView chartListView,
      @NonNull ZCRMCustomToolbar toolBar) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.chartListView = chartListView;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastOverviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastOverviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and passes parent only so the root gets layout params from
    // it; attaching is done by hand below, so a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.forecast_overview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastOverviewLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with id holding its resource id.
    int id;
    // Labelled block: each failed lookup breaks out with id still set to the missing view's id,
    // and reaching the return means all three were found.
    missingId: {
      id = R.id.card_layout;
      ForecastOverviewCardView cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.chart_list_view;
      RecyclerView chartListView = ViewBindings.findChildViewById(rootView, id);
      if (chartListView == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ZCRMCustomToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Casting the root to MotionLayout throws ClassCastException when bind is given a view of
      // another type.
      return new ForecastOverviewLayoutBinding((MotionLayout) rootView, cardLayout, chartListView,
          toolBar);
    }
    // For example, if card_layout is found but chart_list_view is not, id holds
    // R.id.chart_list_view and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
