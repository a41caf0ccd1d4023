/*
 * Binds the standard funnel view, a ConstraintLayout root holding a horizontal scroller, two
 * RecyclerViews and a LinearLayout container. inflate builds the tree, and bind looks up four
 * children by id in a fixed order. bind treats the root as the fifth view and throws a
 * NullPointerException with the resource name of the first child it cannot find. The returned
 * binding holds final references that stay tied to that one tree.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.charts.R;

public final class ZcrmStandardFunnelViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalScrollView horizontalScrollLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout recyclerViewContainer;

  /**
   * Refers to the same object as rootView, which is exposed both here and through getRoot.
   */
  @NonNull
  public final ConstraintLayout standardFunnelView;

  @NonNull
  public final RecyclerView tagRecyclerView;

  private ZcrmStandardFunnelViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalScrollView horizontalScrollLayout, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout recyclerViewContainer, @NonNull ConstraintLayout standardFunnelView,
      @NonNull RecyclerView tagRecyclerView) {
    this.rootView = rootView;
    this.horizontalScrollLayout = horizontalScrollLayout;
    this.recyclerView = recyclerView;
    this.recyclerViewContainer = recyclerViewContainer;
    this.standardFunnelView = standardFunnelView;
    this.tagRecyclerView = tagRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcrmStandardFunnelViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and no container layout params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmStandardFunnelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation rather than passed to the inflater, so the
    // method can return the layout root instead of the parent. A true flag with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.zcrm_standard_funnel_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcrmStandardFunnelViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that could not be found.
    int id;
    missingId: {
      // Each id assignment comes before its lookup, so when a break leaves the block, id names the
      // view that was missing.
      id = R.id.horizontal_scroll_layout;
      HorizontalScrollView horizontalScrollLayout = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_container;
      LinearLayout recyclerViewContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContainer == null) {
        break missingId;
      }

      // Set between lookups rather than first. A root that is not a ConstraintLayout therefore
      // throws ClassCastException only after the first three children have been found.
      ConstraintLayout standardFunnelView = (ConstraintLayout) rootView;

      id = R.id.tag_recycler_view;
      RecyclerView tagRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tagRecyclerView == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field, and that field and
      // standardFunnelView end up as one object.
      return new ZcrmStandardFunnelViewBinding((ConstraintLayout) rootView, horizontalScrollLayout,
          recyclerView, recyclerViewContainer, standardFunnelView, tagRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
