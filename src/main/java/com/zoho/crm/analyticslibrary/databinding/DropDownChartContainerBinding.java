/*
 * Wraps the drop_down_chart_container layout so callers can reach its chart frame, description
 * text, selector button, filter row and selected-filter text through typed fields instead of
 * repeated id lookups. Both inflate overloads end in bind, which checks each required child and
 * then calls the private constructor, so bind is the only way to get an instance. The container
 * field and getRoot return the same ConstraintLayout object.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.home.customviews.HomepageSelectorView;

public final class DropDownChartContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout chartContainerLayout;

  /**
   * Not found by id: bind assigns the root view itself here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView description;

  @NonNull
  public final HomepageSelectorView dropDownBtn;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final TextView selectedFilter;

  private DropDownChartContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout chartContainerLayout, @NonNull ConstraintLayout container,
      @NonNull TextView description, @NonNull HomepageSelectorView dropDownBtn,
      @NonNull LinearLayout filterContainer, @NonNull TextView selectedFilter) {
    this.rootView = rootView;
    this.chartContainerLayout = chartContainerLayout;
    this.container = container;
    this.description = description;
    this.dropDownBtn = dropDownBtn;
    this.filterContainer = filterContainer;
    this.selectedFilter = selectedFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropDownChartContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropDownChartContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that its layout params apply. Attaching always happens in the
    // addView below, so attachToParent set to true needs a non-null parent, or the addView call
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.drop_down_chart_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropDownChartContainerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the error.
    int id;
    // Any failed lookup breaks out of this block to the throw below, with id still holding the
    // view that was not found. Lookups run in field order, so only the first missing view is
    // named.
    missingId: {
      id = R.id.chart_container_layout;
      FrameLayout chartContainerLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLayout == null) {
        break missingId;
      }

      // The root is cast, not searched, so a layout whose root is not a ConstraintLayout fails
      // here with a ClassCastException before the later lookups run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.drop_down_btn;
      HomepageSelectorView dropDownBtn = (HomepageSelectorView) ViewBindings.findChildViewById(rootView, id);
      if (dropDownBtn == null) {
        break missingId;
      }

      id = R.id.filter_container;
      LinearLayout filterContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.selected_filter;
      TextView selectedFilter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectedFilter == null) {
        break missingId;
      }

      return new DropDownChartContainerBinding((ConstraintLayout) rootView, chartContainerLayout,
          container, description, dropDownBtn, filterContainer, selectedFilter);
    }
    // getResourceName returns a package:id/entry string, so a missing description view produces a
    // message ending in id/description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
