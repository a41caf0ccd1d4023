/*
 * Binds the forecast reporting list layout, whose root is a SwipeRefreshMotionLayout, to its
 * overview card, content container, duration text, progress bar, reporting list, swipe refresh
 * layout and toolbar. The inflate methods inflate the layout and pass it to bind, which resolves
 * the seven children by id in order and stops with a NullPointerException at the first absent one.
 * A returned binding holds all seven children plus the root, which callers reach with its concrete
 * type through getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;
import com.zoho.crm.forecasts.presentation.customviews.ForecastOverviewCardView;
import com.zoho.crm.forecasts.presentation.customviews.SwipeRefreshMotionLayout;

public final class ForecastReportingListLayoutBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshMotionLayout rootView;

  @NonNull
  public final ForecastOverviewCardView cardLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CustomTextView forecastDuration;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView reportingList;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  private ForecastReportingListLayoutBinding(@NonNull SwipeRefreshMotionLayout rootView,
      @NonNull ForecastOverviewCardView cardLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull CustomTextView forecastDuration, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView reportingList, @NonNull SwipeRefreshLayout swipeToRefresh,
      @NonNull ZCRMCustomToolbar toolBar) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.contentLayout = contentLayout;
    this.forecastDuration = forecastDuration;
    this.progressBar = progressBar;
    this.reportingList = reportingList;
    this.swipeToRefresh = swipeToRefresh;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public SwipeRefreshMotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastReportingListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching the root anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastReportingListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attach stays false; addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.forecast_reporting_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastReportingListLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with id holding its resource id.
    int id;
    // Seven lookups run card, content, duration, progress, list, swipe refresh, toolbar; each sets
    // id before searching, so a break leaves the id of the view not found.
    missingId: {
      id = R.id.card_layout;
      ForecastOverviewCardView cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.forecast_duration;
      CustomTextView forecastDuration = ViewBindings.findChildViewById(rootView, id);
      if (forecastDuration == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reporting_list;
      RecyclerView reportingList = ViewBindings.findChildViewById(rootView, id);
      if (reportingList == null) {
        break missingId;
      }

      id = R.id.swipe_to_refresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ZCRMCustomToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other view type, and it runs only
      // after all seven lookups have passed.
      return new ForecastReportingListLayoutBinding((SwipeRefreshMotionLayout) rootView, cardLayout,
          contentLayout, forecastDuration, progressBar, reportingList, swipeToRefresh, toolBar);
    }
    // For example, with reporting_list absent the first four lookups pass, the fifth breaks, and
    // the message names reporting_list; swipe_to_refresh and tool_bar are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
