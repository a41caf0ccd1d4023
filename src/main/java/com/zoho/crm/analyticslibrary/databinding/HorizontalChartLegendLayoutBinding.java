/*
 * Holds the views of one horizontal_chart_legend_layout row: a color swatch inside its container,
 * a title, a value, a percentage and a divider. bind finds each id under the given root in a fixed
 * order and uses the root itself as contentView, then builds the immutable binding. If an id is
 * not found, bind throws a NullPointerException naming the first missing one. Both inflate
 * overloads inflate the layout and then call bind, so every entry point ends in the same checks.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class HorizontalChartLegendLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout colorParent;

  /**
   * The root itself, not a child: bind casts rootView once and stores the result both here and in
   * rootView.
   */
  @NonNull
  public final ConstraintLayout contentView;

  /**
   * Only checked for existence; it is declared as View, so its concrete class does not matter.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView legendColorView;

  @NonNull
  public final TextView percentView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView valueView;

  private HorizontalChartLegendLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout colorParent, @NonNull ConstraintLayout contentView,
      @NonNull View dividerView, @NonNull ImageView legendColorView,
      @NonNull TextView percentView, @NonNull TextView titleView, @NonNull TextView valueView) {
    this.rootView = rootView;
    this.colorParent = colorParent;
    this.contentView = contentView;
    this.dividerView = dividerView;
    this.legendColorView = legendColorView;
    this.percentView = percentView;
    this.titleView = titleView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalChartLegendLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalChartLegendLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root rather than parent,
    // which is the view bind must receive.
    View root = inflater.inflate(R.layout.horizontal_chart_legend_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalChartLegendLayoutBinding bind(@NonNull View rootView) {
    // A lookup that finds nothing breaks out with its id, which names the missing view.
    int id;
    missingId: {
      id = R.id.colorParent;
      LinearLayout colorParent = ViewBindings.findChildViewById(rootView, id);
      if (colorParent == null) {
        break missingId;
      }

      // The cast happens between lookups. If colorParent is found but the root is not a
      // ConstraintLayout, this throws ClassCastException even when dividerView and later views are
      // missing.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.legend_color_view;
      ImageView legendColorView = ViewBindings.findChildViewById(rootView, id);
      if (legendColorView == null) {
        break missingId;
      }

      id = R.id.percent_view;
      TextView percentView = ViewBindings.findChildViewById(rootView, id);
      if (percentView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.value_view;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      return new HorizontalChartLegendLayoutBinding((ConstraintLayout) rootView, colorParent,
          contentView, dividerView, legendColorView, percentView, titleView, valueView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
