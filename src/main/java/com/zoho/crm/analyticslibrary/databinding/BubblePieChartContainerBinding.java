/*
 * Gives typed access to the bubble_pie_chart_container layout. The root ConstraintLayout also
 * serves as the container field. The layout holds a chart frame, a switch frame, and a toggle
 * group with two option buttons. inflate inflates unattached, adds the view to the parent on
 * request, and calls bind. bind looks up five children in a fixed order. The first one that is
 * missing is named in a NullPointerException, and the root is used directly as container.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.zoho.crm.analyticslibrary.R;

public final class BubblePieChartContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout chartContainerLayout;

  @NonNull
  public final FrameLayout chartSwitchFrame;

  @NonNull
  public final MaterialButtonToggleGroup chartToggleSwitchView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialButton switchOptionBubblePieQuadrant;

  @NonNull
  public final MaterialButton switchOptionWordQuadrantChart;

  /**
   * Private; only bind constructs it, once the five looked-up views are non-null.
   */
  private BubblePieChartContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout chartContainerLayout, @NonNull FrameLayout chartSwitchFrame,
      @NonNull MaterialButtonToggleGroup chartToggleSwitchView,
      @NonNull ConstraintLayout container,
      @NonNull MaterialButton switchOptionBubblePieQuadrant,
      @NonNull MaterialButton switchOptionWordQuadrantChart) {
    this.rootView = rootView;
    this.chartContainerLayout = chartContainerLayout;
    this.chartSwitchFrame = chartSwitchFrame;
    this.chartToggleSwitchView = chartToggleSwitchView;
    this.container = container;
    this.switchOptionBubblePieQuadrant = switchOptionBubblePieQuadrant;
    this.switchOptionWordQuadrantChart = switchOptionWordQuadrantChart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BubblePieChartContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BubblePieChartContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; addView below does that, and it throws if the parent is
    // null.
    View root = inflater.inflate(R.layout.bubble_pie_chart_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BubblePieChartContainerBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Labeled block: each failed lookup breaks out with id still set to that view's id.
    missingId: {
      // The order of lookups decides which missing view is reported; if chart_container_layout and
      // a switch button are both absent, chart_container_layout is named.
      id = R.id.chart_container_layout;
      FrameLayout chartContainerLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLayout == null) {
        break missingId;
      }

      id = R.id.chart_switch_frame;
      FrameLayout chartSwitchFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartSwitchFrame == null) {
        break missingId;
      }

      id = R.id.chart_toggle_switch_view;
      // Cast to the Material toggle group; a view of another class with this id throws
      // ClassCastException rather than being reported as missing.
      MaterialButtonToggleGroup chartToggleSwitchView = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(rootView, id);
      if (chartToggleSwitchView == null) {
        break missingId;
      }

      // Taken from the root with no lookup and without touching id, so a later failure still
      // reports the right id; container and getRoot() are the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.switch_option_bubble_pie_quadrant;
      // The two option buttons are checked after the toggle group; a missing bubble-pie button is
      // reported before the word-quadrant one.
      MaterialButton switchOptionBubblePieQuadrant = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (switchOptionBubblePieQuadrant == null) {
        break missingId;
      }

      id = R.id.switch_option_word_quadrant_chart;
      MaterialButton switchOptionWordQuadrantChart = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (switchOptionWordQuadrantChart == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after all lookups have succeeded.
      return new BubblePieChartContainerBinding((ConstraintLayout) rootView, chartContainerLayout,
          chartSwitchFrame, chartToggleSwitchView, container, switchOptionBubblePieQuadrant,
          switchOptionWordQuadrantChart);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
