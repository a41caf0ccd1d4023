/*
 * Binds a deals list tab item layout, under a ConstraintLayout root, to its four child views: two
 * plain views and two text views. The inflate overloads create the tree and pass it to bind. bind
 * finds each child by id and throws a NullPointerException naming the first one it cannot find.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastDealsListTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View color;

  @NonNull
  public final View indicator;

  @NonNull
  public final CustomTextView subTitle;

  @NonNull
  public final CustomTextView title;

  private ForecastDealsListTabItemBinding(@NonNull ConstraintLayout rootView, @NonNull View color,
      @NonNull View indicator, @NonNull CustomTextView subTitle, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.color = color;
    this.indicator = indicator;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastDealsListTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastDealsListTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lets the inflater build fitting layout parameters. The root is added below when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.forecast_deals_list_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastDealsListTabItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before every lookup, so it names the missing view when the block is left. For
    // example, if sub_title is absent, color and indicator are found first and the message names
    // sub_title.
    missingId: {
      id = R.id.color;
      View color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.sub_title;
      CustomTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four lookups found a view. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ForecastDealsListTabItemBinding((ConstraintLayout) rootView, color, indicator,
          subTitle, title);
    }
    // Converts the numeric id to its resource name so the exception names the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
