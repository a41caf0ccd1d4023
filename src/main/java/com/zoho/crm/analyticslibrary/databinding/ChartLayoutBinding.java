/*
 * Binds the chart_layout layout, whose root is a ZCRMAChartContent containing one required
 * ZohoChartContainer child. With a single required child, bind checks it directly instead of using
 * a labelled block, and throws a NullPointerException carrying that id's resource name if it is
 * absent.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent;
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer;

public final class ChartLayoutBinding implements ViewBinding {
  @NonNull
  private final ZCRMAChartContent rootView;

  @NonNull
  public final ZohoChartContainer chartContainer;

  @NonNull
  public final ZCRMAChartContent chartLayout;

  private ChartLayoutBinding(@NonNull ZCRMAChartContent rootView,
      @NonNull ZohoChartContainer chartContainer, @NonNull ZCRMAChartContent chartLayout) {
    this.rootView = rootView;
    this.chartContainer = chartContainer;
    this.chartLayout = chartLayout;
  }

  @Override
  @NonNull
  public ZCRMAChartContent getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it after inflation.
    View root = inflater.inflate(R.layout.chart_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.chart_container;
    ZohoChartContainer chartContainer = (ZohoChartContainer) ViewBindings.findChildViewById(rootView, id);
    if (chartContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // chartLayout is the root itself, so chartLayout and getRoot() refer to the same object; a
    // root of any other type fails with a ClassCastException.
    ZCRMAChartContent chartLayout = (ZCRMAChartContent) rootView;

    return new ChartLayoutBinding((ZCRMAChartContent) rootView, chartContainer, chartLayout);
  }
}
