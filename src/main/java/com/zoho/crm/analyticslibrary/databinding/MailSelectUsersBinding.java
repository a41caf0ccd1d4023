/*
 * Binds the user selection screen: a LinearLayout root containing a search field and its input
 * layout, a chip group inside a horizontal scroll view, a swipe-to-refresh container, a
 * RecyclerView of users, an empty-content view, a no-result label, ok and cancel text views and a
 * submit layout. Either inflate overload passes the inflated root to bind. bind resolves eleven
 * views by id in a fixed order and constructs the binding only after every lookup succeeds.
 * Otherwise bind throws, naming the first id it could not find.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.crm.analyticslibrary.R;

public final class MailSelectUsersBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is the view given to bind, cast to LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView cancelBtn;

  /**
   * Found by id beneath the root, unlike MailSelectChipLayoutBinding, where the chip group is the
   * root itself.
   */
  public final ChipGroup chipGroupFilter;

  /**
   * If the view under empty_content_image is not a LinearLayout, the assignment in bind fails with
   * ClassCastException rather than the missing-view error.
   */
  public final LinearLayout emptyContentImage;

  public final HorizontalScrollView horizontalScrollView;

  public final TextView noMatchingResultLabel;

  public final TextView okBtn;

  public final TextInputLayout selectUsersInputLayout;

  public final AutoCompleteTextView selectUsersTextView;

  public final LinearLayout submitUsersLayout;

  public final SwipeRefreshLayout swipeRefreshView;

  public final RecyclerView userRecyclerView;

  /**
   * Private, so instances exist only after bind has checked all eleven references.
   */
  private MailSelectUsersBinding(LinearLayout rootView, TextView cancelBtn,
      ChipGroup chipGroupFilter, LinearLayout emptyContentImage,
      HorizontalScrollView horizontalScrollView,
      TextView noMatchingResultLabel, TextView okBtn,
      TextInputLayout selectUsersInputLayout,
      AutoCompleteTextView selectUsersTextView,
      LinearLayout submitUsersLayout, SwipeRefreshLayout swipeRefreshView,
      RecyclerView userRecyclerView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.chipGroupFilter = chipGroupFilter;
    this.emptyContentImage = emptyContentImage;
    this.horizontalScrollView = horizontalScrollView;
    this.noMatchingResultLabel = noMatchingResultLabel;
    this.okBtn = okBtn;
    this.selectUsersInputLayout = selectUsersInputLayout;
    this.selectUsersTextView = selectUsersTextView;
    this.submitUsersLayout = submitUsersLayout;
    this.swipeRefreshView = swipeRefreshView;
    this.userRecyclerView = userRecyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static MailSelectUsersBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off so the layout's own root reaches bind; when attachToParent is
   * true, parent must be non-null for addView.
   */
  public static MailSelectUsersBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mail_select_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's LinearLayout root; the cast at construction runs only after
   * every lookup has passed.
   */
  public static MailSelectUsersBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in the order below, so when both ok_btn and cancel_btn are absent, the error
    // names cancel_btn because it is checked first.
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.chip_group_filter;
      ChipGroup chipGroupFilter = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFilter == null) {
        break missingId;
      }

      id = R.id.empty_content_image;
      LinearLayout emptyContentImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyContentImage == null) {
        break missingId;
      }

      // This id is written in camelCase, unlike its neighbours, and the lookup uses the name
      // exactly as the layout declares it.
      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.no_matching_result_label;
      TextView noMatchingResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (noMatchingResultLabel == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.select_users_input_layout;
      TextInputLayout selectUsersInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectUsersInputLayout == null) {
        break missingId;
      }

      id = R.id.select_users_text_view;
      AutoCompleteTextView selectUsersTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectUsersTextView == null) {
        break missingId;
      }

      // Also a camelCase id, matched as declared.
      id = R.id.submitUsersLayout;
      LinearLayout submitUsersLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitUsersLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_view;
      SwipeRefreshLayout swipeRefreshView = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshView == null) {
        break missingId;
      }

      id = R.id.user_recycler_view;
      RecyclerView userRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (userRecyclerView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views.
      return new MailSelectUsersBinding((LinearLayout) rootView, cancelBtn, chipGroupFilter,
          emptyContentImage, horizontalScrollView, noMatchingResultLabel, okBtn,
          selectUsersInputLayout, selectUsersTextView, submitUsersLayout, swipeRefreshView,
          userRecyclerView);
    }
    // id holds the id of the failed lookup, which getResourceName converts to a package:type/name
    // string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
