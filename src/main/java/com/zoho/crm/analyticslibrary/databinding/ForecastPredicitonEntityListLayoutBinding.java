/*
 * Binds the prediction entity list layout, rooted at a ConstraintLayout, to its progress bar,
 * scroll-to-top button, table content container and toolbar. Inflating always goes through bind,
 * which searches the root's children for four ids in order and throws a NullPointerException
 * naming the first one missing. A binding is built only once all four are found, so its public
 * fields are never null.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;

public final class ForecastPredicitonEntityListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingActionButton scrollToTop;

  @NonNull
  public final ConstraintLayout tableContentLayout;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  private ForecastPredicitonEntityListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull FloatingActionButton scrollToTop,
      @NonNull ConstraintLayout tableContentLayout, @NonNull ZCRMCustomToolbar toolBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.scrollToTop = scrollToTop;
    this.tableContentLayout = tableContentLayout;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastPredicitonEntityListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach false, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastPredicitonEntityListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params without adding the view;
    // addView below then attaches only when asked, and in that case needs a non-null parent.
    View root = inflater.inflate(R.layout.forecast_prediciton_entity_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastPredicitonEntityListLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with id holding its resource id.
    int id;
    // Four lookups share this block; a break skips the constructor with id left on the missing
    // view.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll_to_top;
      FloatingActionButton scrollToTop = ViewBindings.findChildViewById(rootView, id);
      if (scrollToTop == null) {
        break missingId;
      }

      id = R.id.table_content_layout;
      ConstraintLayout tableContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableContentLayout == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ZCRMCustomToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ForecastPredicitonEntityListLayoutBinding((ConstraintLayout) rootView, progressBar,
          scrollToTop, tableContentLayout, toolBar);
    }
    // If only scroll_to_top is absent, the first lookup succeeds, id becomes R.id.scroll_to_top,
    // and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
