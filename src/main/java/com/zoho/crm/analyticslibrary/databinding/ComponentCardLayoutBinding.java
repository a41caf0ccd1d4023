/*
 * Binds component_card_layout, a CardView root containing a ZCRMARelativeLayout, a chart
 * container, a progress stub and a title. inflate creates the tree and passes the root to bind,
 * which looks up the four children in order and throws a NullPointerException naming the first one
 * not found. The root is exposed both by getRoot and as cardLayoutRoot.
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
import androidx.cardview.widget.CardView;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.recyclerView.ZCRMARelativeLayout;

public final class ComponentCardLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ZCRMARelativeLayout cardLayout;

  /**
   * Filled by casting the root, not by an id lookup, so it is the same object as getRoot().
   */
  @NonNull
  public final CardView cardLayoutRoot;

  @NonNull
  public final FrameLayout chartContainerLayout;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final TextView titleView;

  private ComponentCardLayoutBinding(@NonNull CardView rootView,
      @NonNull ZCRMARelativeLayout cardLayout, @NonNull CardView cardLayoutRoot,
      @NonNull FrameLayout chartContainerLayout, @NonNull ProgressBarViewStub progressBarViewStub,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.cardLayoutRoot = cardLayoutRoot;
    this.chartContainerLayout = chartContainerLayout;
    this.progressBarViewStub = progressBarViewStub;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, supplies layout parameters during inflation; attachment happens separately
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.component_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the child being looked up, and a break leaves it at the first missing one; for
    // example, if progress_bar_view_stub is absent, card_layout and chart_container_layout were
    // found, the message names progress_bar_view_stub, and title_view is never searched.
    missingId: {
      id = R.id.card_layout;
      ZCRMARelativeLayout cardLayout = (ZCRMARelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      // Runs only after card_layout is found, so a root that is not a CardView fails here with a
      // ClassCastException instead of the missing-view exception.
      CardView cardLayoutRoot = (CardView) rootView;

      id = R.id.chart_container_layout;
      FrameLayout chartContainerLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = (ProgressBarViewStub) ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ComponentCardLayoutBinding((CardView) rootView, cardLayout, cardLayoutRoot,
          chartContainerLayout, progressBarViewStub, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
