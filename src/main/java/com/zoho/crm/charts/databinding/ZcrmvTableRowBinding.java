/*
 * Binds the table row layout used with the fixed-column table and exposes six LinearLayout
 * children as typed fields. inflate creates the row, attaches it only on request, and hands it to
 * bind. bind checks the children in declaration order and throws a NullPointerException naming the
 * first missing id. The six ids match those in ZcrmaTableRowBinding, but this class inflates its
 * own row layout.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.charts.R;

public final class ZcrmvTableRowBinding implements ViewBinding {
  /**
   * Reached only through getRoot. No public field shares this object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout aggregateDataLayout;

  @NonNull
  public final LinearLayout aggregateSectionLayout;

  @NonNull
  public final LinearLayout aggregatesLayoutContainer;

  @NonNull
  public final LinearLayout dataLayout;

  @NonNull
  public final LinearLayout dataLayoutContainer;

  @NonNull
  public final LinearLayout sectionLayout;

  /**
   * Private, so every instance has come through bind with all six views found.
   */
  private ZcrmvTableRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aggregateDataLayout, @NonNull LinearLayout aggregateSectionLayout,
      @NonNull LinearLayout aggregatesLayoutContainer, @NonNull LinearLayout dataLayout,
      @NonNull LinearLayout dataLayoutContainer, @NonNull LinearLayout sectionLayout) {
    this.rootView = rootView;
    this.aggregateDataLayout = aggregateDataLayout;
    this.aggregateSectionLayout = aggregateSectionLayout;
    this.aggregatesLayoutContainer = aggregatesLayoutContainer;
    this.dataLayout = dataLayout;
    this.dataLayoutContainer = dataLayoutContainer;
    this.sectionLayout = sectionLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcrmvTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    // The two-argument form leaves the row without a parent and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmvTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params. The view is added
    // afterwards if attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.zcrmv_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcrmvTableRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that could not be found.
    int id;
    missingId: {
      // id is written before each lookup, so after a break it holds the first id whose view was
      // not found.
      id = R.id.aggregate_data_layout;
      LinearLayout aggregateDataLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aggregateDataLayout == null) {
        break missingId;
      }

      id = R.id.aggregate_section_layout;
      LinearLayout aggregateSectionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aggregateSectionLayout == null) {
        break missingId;
      }

      id = R.id.aggregates_layout_container;
      LinearLayout aggregatesLayoutContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aggregatesLayoutContainer == null) {
        break missingId;
      }

      id = R.id.data_layout;
      // A view under this id of a type other than LinearLayout throws ClassCastException here
      // instead of the missing-view error.
      LinearLayout dataLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.data_layout_container;
      LinearLayout dataLayoutContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dataLayoutContainer == null) {
        break missingId;
      }

      id = R.id.section_layout;
      LinearLayout sectionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      // The root's cast to LinearLayout happens last, after all lookups have succeeded.
      return new ZcrmvTableRowBinding((LinearLayout) rootView, aggregateDataLayout,
          aggregateSectionLayout, aggregatesLayoutContainer, dataLayout, dataLayoutContainer,
          sectionLayout);
    }
    // Builds the message from the resource name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
