/*
 * Binds the report folders toolbar layout, whose root is a MotionLayout. It holds a folder/filter
 * toggle group with its two buttons, a search view with a back icon and a click placeholder, a
 * search status bar and a toolbar frame. The inflate overloads inflate the layout and pass the
 * root to bind. bind resolves each child by id in declaration order, casts it and hands everything
 * to the private constructor. The first id that cannot be found aborts with a NullPointerException
 * naming it.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.AnalyticsSearchView;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.SingleLineAutoSizeTextView;

@SuppressWarnings("unused")
 public final class ReportFoldersToolbarLayoutBinding implements ViewBinding {
  /**
   * Typed as MotionLayout, so getRoot returns a MotionLayout and callers need no cast to drive its
   * transitions.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
   public final MaterialButtonToggleGroup filterSwitchView;

  @NonNull
   public final AnalyticsSearchView folderSearchView;

  /**
   * Alias of rootView: bind assigns the cast root here instead of searching for an id.
   */
  @NonNull
   public final MotionLayout rootReportToolbar;

  @NonNull
   public final TextView searchClearTextView;

  /**
   * Kept as a plain View because bind applies no cast, so any widget type with this id is
   * accepted.
   */
  @NonNull
   public final View searchClickPlaceHolder;

  @NonNull
   public final ConstraintLayout searchStatusLayout;

  @NonNull
   public final SingleLineAutoSizeTextView searchStatusTextView;

  @NonNull
   public final ImageView searchViewBackIcon;

  @NonNull
   public final MaterialButton switchOptionFilter;

  @NonNull
   public final MaterialButton switchOptionFolder;

  @NonNull
   public final FrameLayout toolbarFrame;

  private ReportFoldersToolbarLayoutBinding(@NonNull MotionLayout rootView,
      @NonNull MaterialButtonToggleGroup filterSwitchView,
      @NonNull AnalyticsSearchView folderSearchView, @NonNull MotionLayout rootReportToolbar,
      @NonNull TextView searchClearTextView, @NonNull View searchClickPlaceHolder,
      @NonNull ConstraintLayout searchStatusLayout,
      @NonNull SingleLineAutoSizeTextView searchStatusTextView,
      @NonNull ImageView searchViewBackIcon, @NonNull MaterialButton switchOptionFilter,
      @NonNull MaterialButton switchOptionFolder, @NonNull FrameLayout toolbarFrame) {
    this.rootView = rootView;
    this.filterSwitchView = filterSwitchView;
    this.folderSearchView = folderSearchView;
    this.rootReportToolbar = rootReportToolbar;
    this.searchClearTextView = searchClearTextView;
    this.searchClickPlaceHolder = searchClickPlaceHolder;
    this.searchStatusLayout = searchStatusLayout;
    this.searchStatusTextView = searchStatusTextView;
    this.searchViewBackIcon = searchViewBackIcon;
    this.switchOptionFilter = switchOptionFilter;
    this.switchOptionFolder = switchOptionFolder;
    this.toolbarFrame = toolbarFrame;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportFoldersToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no LayoutParams come from a container and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportFoldersToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes the LayoutParams. The explicit addView
    // below does the attaching and throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.report_folders_toolbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportFoldersToolbarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks here with id naming the failed view. The constructor call is reached
    // only if every lookup succeeds.
    missingId: {
      id = R.id.filter_switch_view;
      MaterialButtonToggleGroup filterSwitchView =
          (MaterialButtonToggleGroup) ViewBindings.findChildViewById(rootView, id);
      if (filterSwitchView == null) {
        break missingId;
      }

      id = R.id.folder_search_view;
      AnalyticsSearchView folderSearchView = (AnalyticsSearchView) ViewBindings.findChildViewById(rootView, id);
      if (folderSearchView == null) {
        break missingId;
      }

      // The root cast needs no lookup. A root that is not a MotionLayout throws ClassCastException
      // once the first two lookups have passed.
      MotionLayout rootReportToolbar = (MotionLayout) rootView;

      id = R.id.search_clear_text_view;
      TextView searchClearTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchClearTextView == null) {
        break missingId;
      }

      id = R.id.search_click_place_holder;
      // No cast is applied, so the lookup succeeds for whatever view type carries this id.
      View searchClickPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (searchClickPlaceHolder == null) {
        break missingId;
      }

      id = R.id.search_status_layout;
      ConstraintLayout searchStatusLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchStatusLayout == null) {
        break missingId;
      }

      id = R.id.search_status_text_view;
      SingleLineAutoSizeTextView searchStatusTextView =
          (SingleLineAutoSizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (searchStatusTextView == null) {
        break missingId;
      }

      id = R.id.search_view_back_icon;
      ImageView searchViewBackIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchViewBackIcon == null) {
        break missingId;
      }

      id = R.id.switch_option_filter;
      // The two switch options are found independently of filterSwitchView, so each field points
      // directly at its MaterialButton.
      MaterialButton switchOptionFilter = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (switchOptionFilter == null) {
        break missingId;
      }

      id = R.id.switch_option_folder;
      MaterialButton switchOptionFolder = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (switchOptionFolder == null) {
        break missingId;
      }

      id = R.id.toolbar_frame;
      FrameLayout toolbarFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarFrame == null) {
        break missingId;
      }

      return new ReportFoldersToolbarLayoutBinding((MotionLayout) rootView, filterSwitchView,
          folderSearchView, rootReportToolbar, searchClearTextView, searchClickPlaceHolder,
          searchStatusLayout, searchStatusTextView, searchViewBackIcon, switchOptionFilter, switchOptionFolder,
          toolbarFrame);
    }
    // After a break, id still holds the failing value. Its resource name, in "package:id/name"
    // form, is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
