/*
 * Binds the detailed component screen, whose ConstraintLayout root holds a toolbar, a title block,
 * an anomaly duration row, a chart area with a ChartTypeTabLayout, several filter views, an error
 * view, a ZCRMBottomSheet, a checkbox and a floating action button. Callers inflate through either
 * inflate overload or call bind on an existing root. bind resolves 23 children by id in a fixed
 * order and reuses the root as detailPage. The first absent child stops the search and throws with
 * its resource name, so a built instance always has all 24 public fields set.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.ZCRMBottomSheet;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.chartTypeTabLayout.ChartTypeTabLayout;
import com.zoho.crm.analyticslibrary.uiComponents.utility.BubbleFilterView;

public final class DetailedComponentActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView anomalyDurationImageView;

  @NonNull
  public final LinearLayout anomalyDurationLayout;

  @NonNull
  public final TextView anomalyDurationTextView;

  /**
   * This is typed as a TextView, like keywordChartView, so the view under this id in the layout
   * must be a TextView or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TextView bubbleChartView;

  @NonNull
  public final LinearLayout chartContainerLayout;

  @NonNull
  public final LinearLayout chartFilterView;

  @NonNull
  public final FrameLayout chartTabContainer;

  @NonNull
  public final ChartTypeTabLayout chartTabLayout;

  @NonNull
  public final LinearLayout competitorKeywordsFilterView;

  @NonNull
  public final LinearLayout competitorQuadrantFilterView;

  /**
   * container, contentView and detailPage are three separate ConstraintLayout fields: the first
   * two come from their own ids, while detailPage is the root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ConstraintLayout detailPage;

  @NonNull
  public final ZCRMAnalyticsToolBar detailedPageToolBar;

  @NonNull
  public final ConstraintLayout errorView;

  @NonNull
  public final FrameLayout errorViewContainer;

  @NonNull
  public final TextView keywordChartView;

  @NonNull
  public final ZCRMBottomSheet reportsCard;

  @NonNull
  public final BubbleFilterView responseKeywordsTableFilterView;

  @NonNull
  public final CheckBox sortByCompetitor;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final FloatingActionButton tableScrollToTop;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleContainer;

  /**
   * Stores the 25 references unchanged. The arguments are positional, and many share a type: five
   * TextView, six LinearLayout and five ConstraintLayout parameters. Swapping two same-typed
   * arguments in the call from bind would still compile but would bind the wrong views.
   */
  private DetailedComponentActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView anomalyDurationImageView, @NonNull LinearLayout anomalyDurationLayout,
      @NonNull TextView anomalyDurationTextView, @NonNull TextView bubbleChartView,
      @NonNull LinearLayout chartContainerLayout, @NonNull LinearLayout chartFilterView,
      @NonNull FrameLayout chartTabContainer, @NonNull ChartTypeTabLayout chartTabLayout,
      @NonNull LinearLayout competitorKeywordsFilterView,
      @NonNull LinearLayout competitorQuadrantFilterView, @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout contentView, @NonNull ConstraintLayout detailPage,
      @NonNull ZCRMAnalyticsToolBar detailedPageToolBar, @NonNull ConstraintLayout errorView,
      @NonNull FrameLayout errorViewContainer, @NonNull TextView keywordChartView,
      @NonNull ZCRMBottomSheet reportsCard,
      @NonNull BubbleFilterView responseKeywordsTableFilterView,
      @NonNull CheckBox sortByCompetitor, @NonNull TextView subtitle,
      @NonNull FloatingActionButton tableScrollToTop, @NonNull TextView title,
      @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.anomalyDurationImageView = anomalyDurationImageView;
    this.anomalyDurationLayout = anomalyDurationLayout;
    this.anomalyDurationTextView = anomalyDurationTextView;
    this.bubbleChartView = bubbleChartView;
    this.chartContainerLayout = chartContainerLayout;
    this.chartFilterView = chartFilterView;
    this.chartTabContainer = chartTabContainer;
    this.chartTabLayout = chartTabLayout;
    this.competitorKeywordsFilterView = competitorKeywordsFilterView;
    this.competitorQuadrantFilterView = competitorQuadrantFilterView;
    this.container = container;
    this.contentView = contentView;
    this.detailPage = detailPage;
    this.detailedPageToolBar = detailedPageToolBar;
    this.errorView = errorView;
    this.errorViewContainer = errorViewContainer;
    this.keywordChartView = keywordChartView;
    this.reportsCard = reportsCard;
    this.responseKeywordsTableFilterView = responseKeywordsTableFilterView;
    this.sortByCompetitor = sortByCompetitor;
    this.subtitle = subtitle;
    this.tableScrollToTop = tableScrollToTop;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailedComponentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching the result anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailedComponentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches here; attaching happens through the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.detailed_component_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailedComponentActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Runs 23 lookups in the order below, setting id before each one. On a layout lacking both
    // error_view and title, error_view is reached first, so the message names error_view and the
    // title lookup never runs.
    missingId: {
      id = R.id.anomalyDurationImageView;
      ImageView anomalyDurationImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (anomalyDurationImageView == null) {
        break missingId;
      }

      id = R.id.anomalyDurationLayout;
      LinearLayout anomalyDurationLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (anomalyDurationLayout == null) {
        break missingId;
      }

      id = R.id.anomalyDurationTextView;
      TextView anomalyDurationTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (anomalyDurationTextView == null) {
        break missingId;
      }

      id = R.id.bubbleChartView;
      TextView bubbleChartView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bubbleChartView == null) {
        break missingId;
      }

      id = R.id.chartContainerLayout;
      LinearLayout chartContainerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLayout == null) {
        break missingId;
      }

      id = R.id.chartFilterView;
      LinearLayout chartFilterView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartFilterView == null) {
        break missingId;
      }

      id = R.id.chart_tab_container;
      FrameLayout chartTabContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartTabContainer == null) {
        break missingId;
      }

      id = R.id.chartTabLayout;
      ChartTypeTabLayout chartTabLayout = (ChartTypeTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartTabLayout == null) {
        break missingId;
      }

      id = R.id.competitorKeywordsFilterView;
      LinearLayout competitorKeywordsFilterView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (competitorKeywordsFilterView == null) {
        break missingId;
      }

      id = R.id.competitorQuadrantFilterView;
      LinearLayout competitorQuadrantFilterView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (competitorQuadrantFilterView == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // This is the root cast to ConstraintLayout rather than a lookup, so id keeps the
      // contentView value and this step cannot break out.
      ConstraintLayout detailPage = (ConstraintLayout) rootView;

      id = R.id.detailed_page_tool_bar;
      // The cast to the toolbar class is checked only at runtime: a view with this id of another
      // class throws ClassCastException, which escapes bind uncaught and skips the missing-view
      // message.
      ZCRMAnalyticsToolBar detailedPageToolBar = (ZCRMAnalyticsToolBar) ViewBindings.findChildViewById(rootView, id);
      if (detailedPageToolBar == null) {
        break missingId;
      }

      id = R.id.error_view;
      ConstraintLayout errorView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.error_view_container;
      FrameLayout errorViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorViewContainer == null) {
        break missingId;
      }

      id = R.id.keywordChartView;
      TextView keywordChartView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (keywordChartView == null) {
        break missingId;
      }

      id = R.id.reportsCard;
      ZCRMBottomSheet reportsCard = (ZCRMBottomSheet) ViewBindings.findChildViewById(rootView, id);
      if (reportsCard == null) {
        break missingId;
      }

      id = R.id.responseKeywordsTableFilterView;
      BubbleFilterView responseKeywordsTableFilterView = (BubbleFilterView) ViewBindings.findChildViewById(rootView, id);
      if (responseKeywordsTableFilterView == null) {
        break missingId;
      }

      id = R.id.sortByCompetitor;
      CheckBox sortByCompetitor = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (sortByCompetitor == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tableScrollToTop;
      FloatingActionButton tableScrollToTop = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (tableScrollToTop == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned non-null; the argument order here must match the
      // constructor's parameter order.
      return new DetailedComponentActivityBinding((ConstraintLayout) rootView,
          anomalyDurationImageView, anomalyDurationLayout, anomalyDurationTextView, bubbleChartView,
          chartContainerLayout, chartFilterView, chartTabContainer, chartTabLayout,
          competitorKeywordsFilterView, competitorQuadrantFilterView, container, contentView,
          detailPage, detailedPageToolBar, errorView, errorViewContainer, keywordChartView,
          reportsCard, responseKeywordsTableFilterView, sortByCompetitor, subtitle,
          tableScrollToTop, title, titleContainer);
    }
    // Reached only through a break, so id holds a real lookup id; in the example above the
    // resulting name ends in id/error_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
