/*
 * Binds the detailed report page layout: a ConstraintLayout root that holds a content view, an
 * error frame, a table container, a progress stub and a pagination row with previous and next
 * buttons and a count label. inflate inflates the layout unattached, attaches it to the given
 * parent if asked, and calls bind. bind can also be called on any root that already holds these
 * children. bind resolves the eight children in order and stops at the first that is absent.
 * Otherwise it builds the binding, whose public fields expose those children; detailedPage is not
 * looked up but is the root itself.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;

public final class ReportDetailedPageLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  /**
   * Same object as rootView: bind fills it with the root cast rather than a child lookup, so it is
   * always the view getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout detailedPage;

  @NonNull
  public final FrameLayout errorLayoutFrame;

  @NonNull
  public final ImageView nextPageBtn;

  @NonNull
  public final LinearLayout paginationLayout;

  @NonNull
  public final ImageView previousPageBtn;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final TextView setCountLabel;

  @NonNull
  public final FrameLayout tableContainer;

  private ReportDetailedPageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull ConstraintLayout detailedPage,
      @NonNull FrameLayout errorLayoutFrame, @NonNull ImageView nextPageBtn,
      @NonNull LinearLayout paginationLayout, @NonNull ImageView previousPageBtn,
      @NonNull ProgressBarViewStub progressBarViewStub, @NonNull TextView setCountLabel,
      @NonNull FrameLayout tableContainer) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.detailedPage = detailedPage;
    this.errorLayoutFrame = errorLayoutFrame;
    this.nextPageBtn = nextPageBtn;
    this.paginationLayout = paginationLayout;
    this.previousPageBtn = previousPageBtn;
    this.progressBarViewStub = progressBarViewStub;
    this.setCountLabel = setCountLabel;
    this.tableContainer = tableContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportDetailedPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root keeps no parent-derived layout params, and the caller must attach
    // getRoot() on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportDetailedPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated root, which bind expects; with true it
    // would return parent. A non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.report_detailed_page_layout, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportDetailedPageLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The cast sits after the first lookup but before the rest, so a non-ConstraintLayout root
      // that contains contentView fails here with ClassCastException, and any later missing child
      // is never reported.
      ConstraintLayout detailedPage = (ConstraintLayout) rootView;

      id = R.id.error_layout_frame;
      FrameLayout errorLayoutFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.next_page_btn;
      ImageView nextPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextPageBtn == null) {
        break missingId;
      }

      id = R.id.pagination_layout;
      LinearLayout paginationLayout = ViewBindings.findChildViewById(rootView, id);
      if (paginationLayout == null) {
        break missingId;
      }

      id = R.id.previous_page_btn;
      ImageView previousPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousPageBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.set_count_label;
      TextView setCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (setCountLabel == null) {
        break missingId;
      }

      id = R.id.table_container;
      FrameLayout tableContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableContainer == null) {
        break missingId;
      }

      return new ReportDetailedPageLayoutBinding((ConstraintLayout) rootView, contentView,
          detailedPage, errorLayoutFrame, nextPageBtn, paginationLayout, previousPageBtn,
          progressBarViewStub, setCountLabel, tableContainer);
    }
    // Reached only by a break, with id still holding the view searched last; if contentView,
    // error_layout_frame and next_page_btn are found but pagination_layout is not, id is
    // R.id.pagination_layout, and its resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
