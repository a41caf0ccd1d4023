/*
 * Binds one table row layout and exposes six LinearLayout children as typed fields, with the root
 * available only through getRoot. inflate produces the row view, optionally adds it to a parent,
 * and calls bind. bind looks up the six children in declaration order and fails with a
 * NullPointerException naming the first missing id. ZcrmvTableRowBinding below looks up the same
 * six ids but inflates its own layout.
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

public final class ZcrmaTableRowBinding implements ViewBinding {
  /**
   * Unlike the children, the root has no public field, so getRoot is the only way to reach it.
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
   * Only bind calls this constructor, after each argument has passed its null check.
   */
  private ZcrmaTableRowBinding(@NonNull LinearLayout rootView,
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
  public static ZcrmaTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row detached. Adapters that need the parent's layout params should use the
    // three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmaTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets a row take the parent's layout params while
    // the caller keeps control over when it is added. parent may be null only while attachToParent
    // is false.
    View root = inflater.inflate(R.layout.zcrma_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcrmaTableRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that could not be found.
    int id;
    missingId: {
      // id changes before every lookup. The block's break leaves the last assigned value, which is
      // the id that came back null.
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
      // The last of the six checks. Reaching the constructor means every child lookup returned a
      // non-null view of the cast type.
      LinearLayout sectionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. A row layout whose root is another type throws
      // ClassCastException only after all six children were found.
      return new ZcrmaTableRowBinding((LinearLayout) rootView, aggregateDataLayout,
          aggregateSectionLayout, aggregatesLayoutContainer, dataLayout, dataLayoutContainer,
          sectionLayout);
    }
    // Converts the numeric id to its resource name, so the exception text points at the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
