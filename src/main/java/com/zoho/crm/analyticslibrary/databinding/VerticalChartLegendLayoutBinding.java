/*
 * Binds a chart legend row inflated from R.layout.vertical_chart_legend_layout, exposing a circle
 * container, a detail container, a colour image and three TextViews. inflate produces the view and
 * passes it to bind, which finds each child by id and fails on the first one missing. contentView
 * is not looked up: it is the root itself, so contentView and getRoot() return the same object,
 * and changes made through either show in both.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class VerticalChartLegendLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout circleParent;

  /**
   * Same instance as rootView; bind sets both from one cast of the root.
   */
  public final ConstraintLayout contentView;

  public final LinearLayout detailView;

  public final ImageView legendColorView;

  public final TextView percentView;

  public final TextView titleView;

  public final TextView valueView;

  private VerticalChartLegendLayoutBinding(ConstraintLayout rootView, LinearLayout circleParent,
      ConstraintLayout contentView, LinearLayout detailView, ImageView legendColorView,
      TextView percentView, TextView titleView, TextView valueView) {
    this.rootView = rootView;
    this.circleParent = circleParent;
    this.contentView = contentView;
    this.detailView = detailView;
    this.legendColorView = legendColorView;
    this.percentView = percentView;
    this.titleView = titleView;
    this.valueView = valueView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static VerticalChartLegendLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VerticalChartLegendLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is used here only for layout params; it receives the view through addView only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.vertical_chart_legend_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so the exception after the labelled block reports the first
   * missing view in the order circleParent, detail_view, legend_color_view, percent_view,
   * title_view, value_view. The contentView step sets no id and cannot break out of the block.
   */
  public static VerticalChartLegendLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.circleParent;
      LinearLayout circleParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (circleParent == null) {
        break missingId;
      }

      // The root layout itself serves as the content view.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.detail_view;
      LinearLayout detailView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.legend_color_view;
      ImageView legendColorView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (legendColorView == null) {
        break missingId;
      }

      id = R.id.percent_view;
      TextView percentView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (percentView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.value_view;
      TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // The root is cast again here, to the same object already held as contentView, so the two
      // fields are identical.
      return new VerticalChartLegendLayoutBinding((ConstraintLayout) rootView, circleParent,
          contentView, detailView, legendColorView, percentView, titleView, valueView);
    }
    // For example, if percent_view is the first absent id, the three earlier lookups succeed and
    // the message is "Missing required view with ID: " followed by a name of the form
    // package:id/percent_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
