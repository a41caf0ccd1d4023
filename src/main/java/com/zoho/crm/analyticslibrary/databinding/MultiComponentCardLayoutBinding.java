/*
 * Binds a card layout whose root is a CardView containing a ConstraintLayout, a chart container, a
 * data container, a progress bar stub, a title and a view-more text view. The root is exposed
 * twice: as rootView through getRoot and as the public cardLayoutRoot field. Both inflate
 * overloads end in bind. bind looks up six views by id and throws, naming the first missing one,
 * before any instance is built.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;

public final class MultiComponentCardLayoutBinding implements ViewBinding {
  private final CardView rootView;

  public final ConstraintLayout cardLayout;

  /**
   * The root view itself, not a child; it always refers to the same object as rootView.
   */
  public final CardView cardLayoutRoot;

  public final FrameLayout chartContainerLayout;

  public final LinearLayout dataContainer;

  /**
   * A view type from this library; the lookup only requires that the view under
   * progress_bar_view_stub can be assigned to this class.
   */
  public final ProgressBarViewStub progressBarViewStub;

  public final TextView titleView;

  public final TextView viewMore;

  private MultiComponentCardLayoutBinding(CardView rootView,
      ConstraintLayout cardLayout, CardView cardLayoutRoot,
      FrameLayout chartContainerLayout, LinearLayout dataContainer,
      ProgressBarViewStub progressBarViewStub, TextView titleView,
      TextView viewMore) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.cardLayoutRoot = cardLayoutRoot;
    this.chartContainerLayout = chartContainerLayout;
    this.dataContainer = dataContainer;
    this.progressBarViewStub = progressBarViewStub;
    this.titleView = titleView;
    this.viewMore = viewMore;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static MultiComponentCardLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off and attaches by hand when asked, which needs a non-null parent.
   */
  public static MultiComponentCardLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.multi_component_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MultiComponentCardLayoutBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow the order below; when several views are absent, the message names the
      // earliest, starting with card_layout.
      id = R.id.card_layout;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      // No lookup is needed for the root, and id is not changed here. If the root is not a
      // CardView, this cast throws ClassCastException instead of the missing-view error.
      CardView cardLayoutRoot = (CardView) rootView;

      id = R.id.chart_container_layout;
      FrameLayout chartContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLayout == null) {
        break missingId;
      }

      id = R.id.data_container;
      LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.view_more;
      TextView viewMore = ViewBindings.findChildViewById(rootView, id);
      if (viewMore == null) {
        break missingId;
      }

      // Passes the same CardView twice, once as rootView and once as cardLayoutRoot.
      return new MultiComponentCardLayoutBinding((CardView) rootView, cardLayout, cardLayoutRoot,
          chartContainerLayout, dataContainer, progressBarViewStub, titleView, viewMore);
    }
    // id is the id of the lookup that broke out of the block, turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
