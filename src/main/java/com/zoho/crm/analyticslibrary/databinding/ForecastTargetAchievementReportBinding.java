/*
 * Holds the three child views of the forecast_target_achievement_report layout (the card, the
 * chart list and the toolbar) together with its root, which must be a SwipeRefreshMotionLayout.
 * Both inflate overloads inflate the layout and pass its root to bind. bind looks up card_layout,
 * chart_list_view and tool_bar in that order and constructs the binding only when all three are
 * present; otherwise it throws NullPointerException naming the first absent ID.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.ForecastTargetAchievementCardView;
import com.zoho.crm.forecasts.presentation.customviews.SwipeRefreshMotionLayout;

public final class ForecastTargetAchievementReportBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshMotionLayout rootView;

  @NonNull
  public final ForecastTargetAchievementCardView cardLayout;

  @NonNull
  public final RecyclerView chartListView;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  private ForecastTargetAchievementReportBinding(@NonNull SwipeRefreshMotionLayout rootView,
      @NonNull ForecastTargetAchievementCardView cardLayout,
      @NonNull RecyclerView chartListView, @NonNull ZCRMCustomToolbar toolBar) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.chartListView = chartListView;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public SwipeRefreshMotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastTargetAchievementReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastTargetAchievementReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, with parent used only to resolve layout params; when
    // attachToParent is true, parent must be non-null and the root is added afterwards.
    View root = inflater.inflate(R.layout.forecast_target_achievement_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastTargetAchievementReportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_layout;
      // cardLayout is a custom view class, so the view under card_layout must be of that class or
      // the assignment throws ClassCastException.
      ForecastTargetAchievementCardView cardLayout = ViewBindings.findChildViewById(rootView, id);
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

      // The cast to SwipeRefreshMotionLayout runs only after all three lookups have succeeded.
      return new ForecastTargetAchievementReportBinding((SwipeRefreshMotionLayout) rootView,
          cardLayout, chartListView, toolBar);
    }
    // id still holds the failed lookup (chart_list_view, for example, when only the list is
    // absent) and is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
