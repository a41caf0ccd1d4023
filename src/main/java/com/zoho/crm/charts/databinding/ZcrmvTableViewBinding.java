/*
 * Binds a table view with a fixed column, exposing eleven child views: title and description
 * TextViews, fixed-column and main-data RecyclerViews, a horizontal scroller, and header, content,
 * footer and fixed-section LinearLayouts. inflate builds the tree under a LinearLayout root,
 * optionally attaches it, and calls bind. bind resolves the children in field order and throws a
 * NullPointerException naming the first absent id. A returned binding therefore has all eleven
 * children set, each checked to be of its declared type.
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

public final class ZcrmvTableViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Each of the eleven public fields is a child found by id, not the
   * root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionView;

  /**
   * The id and this field share the name fixedColumnData. Most other ids here use underscores, so
   * a rename in the layout must keep both forms in step.
   */
  @NonNull
  public final RecyclerView fixedColumnData;

  @NonNull
  public final LinearLayout fixedColumnLayout;

  @NonNull
  public final LinearLayout fixedHeaderLayout;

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

  /**
   * Takes the root plus all eleven children. Only bind calls it, once every lookup has succeeded.
   */
  private ZcrmvTableViewBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionView,
      @NonNull RecyclerView fixedColumnData, @NonNull LinearLayout fixedColumnLayout,
      @NonNull LinearLayout fixedHeaderLayout, @NonNull HorizontalScrollView horizontalScrollLayout,
      @NonNull LinearLayout tableContentLayout, @NonNull RecyclerView tableDataRecyclerView,
      @NonNull LinearLayout tableFooterLayout, @NonNull LinearLayout tableHeaderLayout,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.fixedColumnData = fixedColumnData;
    this.fixedColumnLayout = fixedColumnLayout;
    this.fixedHeaderLayout = fixedHeaderLayout;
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
  public static ZcrmvTableViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmvTableViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the manual addView below, so the returned view is always the table
    // root. A true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.zcrmv_table_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcrmvTableViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that could not be found.
    int id;
    missingId: {
      // Setting id first on each step keeps it equal to the view being looked up, which the code
      // after the block uses for the message.
      id = R.id.description_view;
      TextView descriptionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      // Unlike the snake-case ids around it, this id keeps its camel-case name, as does
      // fixedHeaderLayout below.
      id = R.id.fixedColumnData;
      RecyclerView fixedColumnData = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (fixedColumnData == null) {
        break missingId;
      }

      id = R.id.fixed_column_layout;
      LinearLayout fixedColumnLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fixedColumnLayout == null) {
        break missingId;
      }

      id = R.id.fixedHeaderLayout;
      LinearLayout fixedHeaderLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fixedHeaderLayout == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_layout;
      // This id name also appears in ZcrmaTableViewBinding and ZcrmStandardFunnelViewBinding. The
      // lookup runs beneath this root, so each binding finds its own scroller.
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
      // A view found here of a type other than RecyclerView throws ClassCastException, not the
      // missing-view error.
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
      // The eleventh and last check. A missing title is reported only when the ten earlier views
      // were all found.
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only now, so a root of another type surfaces as a
      // ClassCastException after all lookups have succeeded.
      return new ZcrmvTableViewBinding((LinearLayout) rootView, descriptionView, fixedColumnData,
          fixedColumnLayout, fixedHeaderLayout, horizontalScrollLayout, tableContentLayout,
          tableDataRecyclerView, tableFooterLayout, tableHeaderLayout, titleView);
    }
    // The resource name gives the full name of the missing view, which the fixed message prefix
    // then precedes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
