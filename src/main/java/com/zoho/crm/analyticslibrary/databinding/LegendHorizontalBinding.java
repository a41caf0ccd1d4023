/*
 * Binds the legend_horizontal layout, a ConstraintLayout root holding a color view and a
 * CustomTextView label, both of which are required. inflate builds the tree and calls bind. bind
 * checks legend_color_view first and legend_label_view second, and reports the first missing one
 * by resource name in a NullPointerException.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

/**
 * Binding for the R.layout.legend_horizontal layout.
 */
public final class LegendHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, unlike the ImageView with the same id in
   * HorizontalChartLegendLayoutBinding, so this layout accepts any view class under that id.
   */
  @NonNull
  public final View legendColorView;

  @NonNull
  public final CustomTextView legendLabelView;

  private LegendHorizontalBinding(@NonNull ConstraintLayout rootView,
      @NonNull View legendColorView, @NonNull CustomTextView legendLabelView) {
    this.rootView = rootView;
    this.legendColorView = legendColorView;
    this.legendLabelView = legendLabelView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegendHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-based layout params, while
    // the returned view is still the layout root.
    View root = inflater.inflate(R.layout.legend_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendHorizontalBinding bind(@NonNull View rootView) {
    // A lookup that finds nothing breaks out with its id, which names the missing view.
    int id;
    missingId: {
      id = R.id.legend_color_view;
      View legendColorView = ViewBindings.findChildViewById(rootView, id);
      if (legendColorView == null) {
        break missingId;
      }

      id = R.id.legend_label_view;
      // The generic lookup takes its type from this assignment. If the view under this id is some
      // other class, the cast fails here with ClassCastException rather than producing null.
      CustomTextView legendLabelView = ViewBindings.findChildViewById(rootView, id);
      if (legendLabelView == null) {
        break missingId;
      }

      return new LegendHorizontalBinding((ConstraintLayout) rootView, legendColorView,
          legendLabelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
