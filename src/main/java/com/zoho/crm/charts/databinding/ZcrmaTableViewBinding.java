/*
 * Binds a table view layout: title and description TextViews, a horizontal scroller, a data
 * RecyclerView, and header, content and footer LinearLayouts, all under a LinearLayout root.
 * inflate creates the tree and calls bind. bind looks up the seven children in alphabetical field
 * order and stops at the first id with no matching view, throwing a NullPointerException with its
 * resource name. So a returned binding has all seven children present and of the expected types.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.charts.R;

public final class ZcrmaTableViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. None of the seven public fields is the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final HorizontalScrollView horizontalScrollLayout;

  @NonNull
  public final LinearLayout tableContentLayout;

  @NonNull
  public final RecyclerView tableDataRecyclerView;

  @NonNull
  public final LinearLayout tableFooterLayout;

  @NonNull
  public final LinearLayout tableHeaderLayout;

  @NonNull
  public final TextView titleView;

  private ZcrmaTableViewBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionView,
      @NonNull HorizontalScrollView horizontalScrollLayout,
      @NonNull LinearLayout tableContentLayout, @NonNull RecyclerView tableDataRecyclerView,
      @NonNull LinearLayout tableFooterLayout, @NonNull LinearLayout tableHeaderLayout,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.horizontalScrollLayout = horizontalScrollLayout;
    this.tableContentLayout = tableContentLayout;
    this.tableDataRecyclerView = tableDataRecyclerView;
    this.tableFooterLayout = tableFooterLayout;
    this.tableHeaderLayout = tableHeaderLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcrmaTableViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root has no container layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmaTableViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned value is the table root. The manual
    // addView runs only when requested, and then requires a non-null parent.
    View root = inflater.inflate(R.layout.zcrma_table_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcrmaTableViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that could not be found.
    int id;
    missingId: {
      // Assigning id ahead of each lookup is what lets the code after the block report which view
      // was missing.
      id = R.id.description_view;
      TextView descriptionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_layout;
      // The same id name appears in ZcrmStandardFunnelViewBinding. The search runs beneath this
      // rootView, so a matching view elsewhere in the window is not picked up.
      HorizontalScrollView horizontalScrollLayout = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollLayout == null) {
        break missingId;
      }

      id = R.id.table_content_layout;
      LinearLayout tableContentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tableContentLayout == null) {
        break missingId;
      }

      id = R.id.table_data_recycler_view;
      // A view that carries this id but is not a RecyclerView throws ClassCastException rather
      // than being reported as missing.
      RecyclerView tableDataRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tableDataRecyclerView == null) {
        break missingId;
      }

      id = R.id.table_footer_layout;
      LinearLayout tableFooterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tableFooterLayout == null) {
        break missingId;
      }

      id = R.id.table_header_layout;
      LinearLayout tableHeaderLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tableHeaderLayout == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast of rootView runs only after every child is found, so a wrong root type shows up
      // as a ClassCastException at this point.
      return new ZcrmaTableViewBinding((LinearLayout) rootView, descriptionView,
          horizontalScrollLayout, tableContentLayout, tableDataRecyclerView, tableFooterLayout,
          tableHeaderLayout, titleView);
    }
    // The exception text is the fixed prefix followed by the resource name, e.g. the title view's
    // name when only it is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
