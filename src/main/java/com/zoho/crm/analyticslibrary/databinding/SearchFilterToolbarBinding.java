/*
 * Gives typed access to the search filter toolbar layout, whose root is a ConstraintLayout, and to
 * five child views under it. Every child is required. bind looks them up in a fixed order and
 * stops at the first one missing, throwing NullPointerException with that view's resource name, so
 * a partly matching layout never yields a binding. inflate creates the tree from the layout
 * resource and delegates to bind.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.utility.BubbleFilterView;

public final class SearchFilterToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BubbleFilterView dashboardsFilterView;

  /**
   * Held as a plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View searchSelectionView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ImageView searchViewBackIcon;

  @NonNull
  public final ConstraintLayout searchViewContainer;

  private SearchFilterToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull BubbleFilterView dashboardsFilterView, @NonNull View searchSelectionView,
      @NonNull SearchView searchView, @NonNull ImageView searchViewBackIcon,
      @NonNull ConstraintLayout searchViewContainer) {
    this.rootView = rootView;
    this.dashboardsFilterView = dashboardsFilterView;
    this.searchSelectionView = searchSelectionView;
    this.searchView = searchView;
    this.searchViewBackIcon = searchViewBackIcon;
    this.searchViewContainer = searchViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFilterToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFilterToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; adding the root happens just below
    // and only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.search_filter_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFilterToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id still
    // holding the id just searched.
    missingId: {
      // Order matters for the error: if several views are missing, only the first in this sequence
      // is reported.
      id = R.id.dashboards_filter_view;
      BubbleFilterView dashboardsFilterView = ViewBindings.findChildViewById(rootView, id);
      if (dashboardsFilterView == null) {
        break missingId;
      }

      id = R.id.search_selection_view;
      View searchSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (searchSelectionView == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.search_view_back_icon;
      ImageView searchViewBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchViewBackIcon == null) {
        break missingId;
      }

      id = R.id.search_view_container;
      ConstraintLayout searchViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchViewContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even if all
      // five children were found.
      return new SearchFilterToolbarBinding((ConstraintLayout) rootView, dashboardsFilterView,
          searchSelectionView, searchView, searchViewBackIcon, searchViewContainer);
    }
    // getResourceName turns the numeric id into package:type/name text for the message; example: a
    // missing search view gives a name ending in id/search_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
