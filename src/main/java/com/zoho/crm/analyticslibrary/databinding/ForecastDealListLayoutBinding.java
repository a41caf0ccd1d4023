/*
 * Binds the forecast deal list layout, rooted at a ConstraintLayout, to typed references for nine
 * of its child views. Inflation goes through inflate, which always hands the new tree to bind, and
 * bind can also wrap a tree inflated elsewhere. bind finds every child by id in a fixed order and
 * builds the binding only when none is missing. Otherwise it throws a NullPointerException that
 * names the first missing id.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;
import com.zoho.crm.forecasts.presentation.customviews.tablayout.DealsCategoryTabLayout;

public final class ForecastDealListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final FrameLayout descriptionContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingActionButton scrollToTop;

  @NonNull
  public final DealsCategoryTabLayout tabLayout;

  @NonNull
  public final LinearLayout tabLayoutContainer;

  @NonNull
  public final ZCRMCustomToolbar toolBar;

  /**
   * Private, so instances come only from bind, after it has checked each view passed here for
   * null.
   */
  private ForecastDealListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull CustomTextView description,
      @NonNull FrameLayout descriptionContainer, @NonNull View divider,
      @NonNull ProgressBar progressBar, @NonNull FloatingActionButton scrollToTop,
      @NonNull DealsCategoryTabLayout tabLayout, @NonNull LinearLayout tabLayoutContainer,
      @NonNull ZCRMCustomToolbar toolBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.description = description;
    this.descriptionContainer = descriptionContainer;
    this.divider = divider;
    this.progressBar = progressBar;
    this.scrollToTop = scrollToTop;
    this.tabLayout = tabLayout;
    this.tabLayoutContainer = tabLayoutContainer;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastDealListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies layout parameters and nothing is attached. The
    // caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastDealListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. parent only shapes the layout parameters, so root
    // is always this layout's ConstraintLayout.
    View root = inflater.inflate(R.layout.forecast_deal_list_layout, parent, false);
    // Calls addView on parent, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastDealListLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so after a break, id names the view that was not found.
    // For example, if tab_layout and tool_bar are both absent, the lookup order makes the message
    // name tab_layout only.
    missingId: {
      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_container;
      FrameLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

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

      id = R.id.tab_layout;
      DealsCategoryTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout_container;
      LinearLayout tabLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutContainer == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ZCRMCustomToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Runs only when all nine lookups succeeded. The cast throws ClassCastException unless bind
      // was given a ConstraintLayout root.
      return new ForecastDealListLayoutBinding((ConstraintLayout) rootView, contentLayout,
          description, descriptionContainer, divider, progressBar, scrollToTop, tabLayout,
          tabLayoutContainer, toolBar);
    }
    // getResourceName gives the full name of the missing id for the message, and it throws
    // Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
