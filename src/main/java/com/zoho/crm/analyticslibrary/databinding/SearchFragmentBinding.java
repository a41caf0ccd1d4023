/*
 * Binds the search_fragment layout: a clear-text label, a RecyclerView, a ConstraintLayout with an
 * auto-sizing text view, and an included section exposed as its own nested binding. The inflate
 * overloads inflate without attaching, optionally add the root to the parent, and then call bind.
 * bind resolves each view once in a fixed order and throws with the name of the first ID it cannot
 * find.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.SingleLineAutoSizeTextView;

public final class SearchFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clearTextView;

  @NonNull
  public final RecyclerView dashboardListView;

  @NonNull
  public final ConstraintLayout messageLayout;

  @NonNull
  public final SingleLineAutoSizeTextView messageTextView;

  @NonNull
  public final NoMatchingResultLayoutBinding noResultLayout;

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_fragment, parent, false);
    // Requires a non-null parent when true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private SearchFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clearTextView, @NonNull RecyclerView dashboardListView,
      @NonNull ConstraintLayout messageLayout,
      @NonNull SingleLineAutoSizeTextView messageTextView,
      @NonNull NoMatchingResultLayoutBinding noResultLayout) {
    this.rootView = rootView;
    this.clearTextView = clearTextView;
    this.dashboardListView = dashboardListView;
    this.messageLayout = messageLayout;
    this.messageTextView = messageTextView;
    this.noResultLayout = noResultLayout;
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the missing view's ID for the
    // exception below.
    missingId: {
      id = R.id.clear_text_view;
      TextView clearTextView = ViewBindings.findChildViewById(rootView, id);
      if (clearTextView == null) {
        break missingId;
      }

      id = R.id.dashboard_list_view;
      RecyclerView dashboardListView = ViewBindings.findChildViewById(rootView, id);
      if (dashboardListView == null) {
        break missingId;
      }

      id = R.id.message_layout;
      ConstraintLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      SingleLineAutoSizeTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      // Fetched as a plain View and then handed to NoMatchingResultLayoutBinding.bind. As a
      // result, noResultLayout exposes that section's views through a nested binding instead of a
      // single view.
      View noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method, so no
      // SearchFragmentBinding is created when the included section is incomplete.
      NoMatchingResultLayoutBinding binding_noResultLayout =
          NoMatchingResultLayoutBinding.bind(noResultLayout);

      // Reached only after all five lookups succeed. The root cast throws ClassCastException if
      // the inflated root is not a ConstraintLayout.
      return new SearchFragmentBinding((ConstraintLayout) rootView, clearTextView,
          dashboardListView, messageLayout, messageTextView, binding_noResultLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
