/*
 * Binds the select_user_dialog_layout, a ConstraintLayout root with thirteen child views. These
 * include a TextInputLayout and an AutoCompleteTextView, a ChipGroup and a HorizontalScrollView, a
 * SwipeRefreshLayout, a RecyclerView, a ProgressBarViewStub, and several TextViews and layouts.
 * Either inflate overload builds the tree without attaching it, adds it to the parent if asked,
 * and hands it to bind. bind resolves all thirteen children in one pass, in alphabetical order of
 * field name, and keeps them as final fields so callers avoid repeated lookups.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;

public final class SelectUserDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final ChipGroup chipGroupFilter;

  @NonNull
  public final LinearLayout emptyContentImage;

  @NonNull
  public final FrameLayout errorFrameLayout;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final TextView noMatchingResultLabel;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final TextInputLayout selectUsersInputLayout;

  @NonNull
  public final AutoCompleteTextView selectUsersTextView;

  @NonNull
  public final LinearLayout shareThroughMail;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshView;

  @NonNull
  public final RecyclerView userRecyclerView;

  @NonNull
  public static SelectUserDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not applied as layout params; the
    // caller sets them when adding the root elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectUserDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching false lets the layout params match the parent type. It
    // also keeps the returned view as this layout's own ConstraintLayout, which bind needs for its
    // cast.
    View root = inflater.inflate(R.layout.select_user_dialog_layout, parent, false);
    // parent must be non-null here, as addView is called on it.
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

  private SelectUserDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelBtn, @NonNull ChipGroup chipGroupFilter,
      @NonNull LinearLayout emptyContentImage, @NonNull FrameLayout errorFrameLayout,
      @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull TextView noMatchingResultLabel, @NonNull TextView okBtn,
      @NonNull ProgressBarViewStub progressBarViewStub,
      @NonNull TextInputLayout selectUsersInputLayout,
      @NonNull AutoCompleteTextView selectUsersTextView, @NonNull LinearLayout shareThroughMail,
      @NonNull SwipeRefreshLayout swipeRefreshView, @NonNull RecyclerView userRecyclerView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.chipGroupFilter = chipGroupFilter;
    this.emptyContentImage = emptyContentImage;
    this.errorFrameLayout = errorFrameLayout;
    this.horizontalScrollView = horizontalScrollView;
    this.noMatchingResultLabel = noMatchingResultLabel;
    this.okBtn = okBtn;
    this.progressBarViewStub = progressBarViewStub;
    this.selectUsersInputLayout = selectUsersInputLayout;
    this.selectUsersTextView = selectUsersTextView;
    this.shareThroughMail = shareThroughMail;
    this.swipeRefreshView = swipeRefreshView;
    this.userRecyclerView = userRecyclerView;
  }

  @NonNull
  public static SelectUserDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so a break leaves id pointing at the first
    // missing view. For example, if cancel_btn and chip_group_filter resolve but
    // empty_content_image does not, the checks stop there and the message names
    // empty_content_image; later views are never searched.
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

      id = R.id.error_frame_layout;
      FrameLayout errorFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorFrameLayout == null) {
        break missingId;
      }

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

      id = R.id.progress_bar_view_stub;
      // The generic lookup is cast to the declared type at assignment. A view with this ID but a
      // different class therefore throws ClassCastException rather than taking the missing-view
      // path.
      ProgressBarViewStub progressBarViewStub = ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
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

      id = R.id.share_through_mail;
      LinearLayout shareThroughMail = ViewBindings.findChildViewById(rootView, id);
      if (shareThroughMail == null) {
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

      // All thirteen lookups have succeeded at this point, so every public field is non-null. The
      // root cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new SelectUserDialogLayoutBinding((ConstraintLayout) rootView, cancelBtn,
          chipGroupFilter, emptyContentImage, errorFrameLayout, horizontalScrollView,
          noMatchingResultLabel, okBtn, progressBarViewStub, selectUsersInputLayout,
          selectUsersTextView, shareThroughMail, swipeRefreshView, userRecyclerView);
    }
    // The message ends with the resource name of the last ID stored, for example one ending in
    // id/user_recycler_view when only the RecyclerView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
