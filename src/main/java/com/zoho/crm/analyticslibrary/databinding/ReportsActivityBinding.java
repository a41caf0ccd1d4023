/*
 * Binds the reports_activity resource and exposes its content area, record count text,
 * scroll-to-top button and toolbar as public final fields. Either inflate overload inflates the
 * layout and passes the root to bind, or callers call bind on a root they already hold. bind finds
 * four children by id in a fixed order, takes the fifth field from the root itself, and constructs
 * the binding only when every lookup succeeded; otherwise it throws naming the first missing id.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;

public final class ReportsActivityBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView recordCountTextView;

  /**
   * Holds the root view itself, so it and getRoot refer to the same object.
   */
  @NonNull
  public final ConstraintLayout reportsPage;

  @NonNull
  public final FloatingActionButton reportsScrollToTop;

  @NonNull
  public final ZCRMAnalyticsToolBar reportsToolBar;

  private ReportsActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull TextView recordCountTextView,
      @NonNull ConstraintLayout reportsPage,
      @NonNull FloatingActionButton reportsScrollToTop,
      @NonNull ZCRMAnalyticsToolBar reportsToolBar) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.recordCountTextView = recordCountTextView;
    this.reportsPage = reportsPage;
    this.reportsScrollToTop = reportsScrollToTop;
    this.reportsToolBar = reportsToolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // No attachment happens during inflation; with attachToParent true the root is added below,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.reports_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportsActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still names the view that was not
      // found.
      id = R.id.content_view;
      ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.record_count_text_view;
      TextView recordCountTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordCountTextView == null) {
        break missingId;
      }

      // Reuses the root instead of searching, so this step cannot fail the block except by
      // ClassCastException on a root of another type.
      ConstraintLayout reportsPage = (ConstraintLayout) rootView;

      // This id is in camel case, unlike the others here; the R field name follows the id in the
      // layout, so the two must change together.
      id = R.id.reportsScrollToTop;
      FloatingActionButton reportsScrollToTop = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (reportsScrollToTop == null) {
        break missingId;
      }

      id = R.id.reports_tool_bar;
      ZCRMAnalyticsToolBar reportsToolBar = (ZCRMAnalyticsToolBar) ViewBindings.findChildViewById(rootView, id);
      if (reportsToolBar == null) {
        break missingId;
      }

      // Reached only after all four lookups found a view.
      return new ReportsActivityBinding((ConstraintLayout) rootView, contentView, recordCountTextView,
          reportsPage, reportsScrollToTop, reportsToolBar);
    }
    // The full resource name is used so the message identifies the missing view by name, not by
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
