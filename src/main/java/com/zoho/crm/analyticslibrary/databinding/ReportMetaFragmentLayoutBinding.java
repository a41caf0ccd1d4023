/*
 * Binds the report_meta_fragment_layout resource into one object whose public final fields give
 * typed access to its toolbar, recycler view, search status row, refresh wrapper, progress stub
 * and error frame. Callers get an instance from either inflate overload, which inflates the layout
 * and hands the root to bind, or by calling bind on a root view they already hold. bind looks up
 * each child by id in a fixed order and builds the object only after all nine lookups succeed, so
 * a constructed binding never holds a null field. Every field is set once in the private
 * constructor and never reassigned.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.SingleLineAutoSizeTextView;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;

public final class ReportMetaFragmentLayoutBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot; bind casts the given view to
   * ConstraintLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout errorLayoutFrame;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final ConstraintLayout reportMetaContentView;

  @NonNull
  public final RecyclerView reportMetaRecyclerView;

  @NonNull
  public final ZCRMAnalyticsToolBar reportMetaToolbar;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout rootReportMeta;

  @NonNull
  public final TextView searchClearTextView;

  @NonNull
  public final ConstraintLayout searchStatusLayout;

  @NonNull
  public final SingleLineAutoSizeTextView searchStatusTextView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshView;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null before calling it.
   */
  private ReportMetaFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout errorLayoutFrame, @NonNull ProgressBarViewStub progressBarViewStub,
      @NonNull ConstraintLayout reportMetaContentView,
      @NonNull RecyclerView reportMetaRecyclerView,
      @NonNull ZCRMAnalyticsToolBar reportMetaToolbar, @NonNull ConstraintLayout rootReportMeta,
      @NonNull TextView searchClearTextView, @NonNull ConstraintLayout searchStatusLayout,
      @NonNull SingleLineAutoSizeTextView searchStatusTextView,
      @NonNull SwipeRefreshLayout swipeRefreshView) {
    this.rootView = rootView;
    this.errorLayoutFrame = errorLayoutFrame;
    this.progressBarViewStub = progressBarViewStub;
    this.reportMetaContentView = reportMetaContentView;
    this.reportMetaRecyclerView = reportMetaRecyclerView;
    this.reportMetaToolbar = reportMetaToolbar;
    this.rootReportMeta = rootReportMeta;
    this.searchClearTextView = searchClearTextView;
    this.searchStatusLayout = searchStatusLayout;
    this.searchStatusTextView = searchStatusTextView;
    this.swipeRefreshView = swipeRefreshView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * unattached until the caller adds it somewhere.
   */
  @NonNull
  public static ReportMetaFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, only supplies layout params during inflation, because inflate is always
   * told not to attach. With attachToParent true, parent must be non-null, since addView is called
   * on it directly.
   */
  @NonNull
  public static ReportMetaFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report_meta_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first id that is not found, in the order below, so when several views are absent
   * only the earliest one is named in the exception.
   */
  @NonNull
  public static ReportMetaFragmentLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that was not
      // found.
      id = R.id.error_layout_frame;
      // The cast throws ClassCastException if the view with this id is not a FrameLayout; a null
      // result passes the cast and is handled by the check below.
      FrameLayout errorLayoutFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = (ProgressBarViewStub) ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.report_meta_content_view;
      ConstraintLayout reportMetaContentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportMetaContentView == null) {
        break missingId;
      }

      id = R.id.report_meta_recycler_view;
      RecyclerView reportMetaRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (reportMetaRecyclerView == null) {
        break missingId;
      }

      id = R.id.report_meta_toolbar;
      ZCRMAnalyticsToolBar reportMetaToolbar = (ZCRMAnalyticsToolBar) ViewBindings.findChildViewById(rootView, id);
      if (reportMetaToolbar == null) {
        break missingId;
      }

      // No lookup is done here, so this step can never break out of the block; it only reuses the
      // root under a second name.
      ConstraintLayout rootReportMeta = (ConstraintLayout) rootView;

      id = R.id.search_clear_text_view;
      TextView searchClearTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchClearTextView == null) {
        break missingId;
      }

      id = R.id.search_status_layout;
      ConstraintLayout searchStatusLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchStatusLayout == null) {
        break missingId;
      }

      id = R.id.search_status_text_view;
      SingleLineAutoSizeTextView searchStatusTextView = (SingleLineAutoSizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (searchStatusTextView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_view;
      SwipeRefreshLayout swipeRefreshView = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshView == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view; the root is cast again here for the
      // private rootView field.
      return new ReportMetaFragmentLayoutBinding((ConstraintLayout) rootView, errorLayoutFrame,
          progressBarViewStub, reportMetaContentView, reportMetaRecyclerView, reportMetaToolbar,
          rootReportMeta, searchClearTextView, searchStatusLayout, searchStatusTextView,
          swipeRefreshView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
