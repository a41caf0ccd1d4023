/*
 * Wraps one inflated bottom-sheet row, holding typed references to its root LinearLayout and three
 * child views so callers need no repeated lookups. Both inflate overloads lead into bind, which
 * checks each required child in turn and builds the instance through the private constructor, and
 * getRoot hands back the root.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class BottomSheetRowLayoutBinding implements ViewBinding {
  /**
   * Same object as optionRow, kept private and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView optionIcon;

  @NonNull
  public final LinearLayout optionRow;

  @NonNull
  public final TextView optionTitle;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public static BottomSheetRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attaching off lets the inflater build layout params from parent without
    // adding the view; attachment happens next and then needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout.bottom_sheet_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private BottomSheetRowLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView optionIcon, @NonNull LinearLayout optionRow,
      @NonNull TextView optionTitle, @NonNull ImageView selectedIcon) {
    this.rootView = rootView;
    this.optionIcon = optionIcon;
    this.optionRow = optionRow;
    this.optionTitle = optionTitle;
    this.selectedIcon = selectedIcon;
  }

  @NonNull
  public static BottomSheetRowLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.id.option_icon;
      ImageView optionIcon = ViewBindings.findChildViewById(rootView, id);
      if (optionIcon == null) {
        break missingId;
      }

      // The row is the root itself, so optionRow and rootView are one object; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout optionRow = (LinearLayout) rootView;

      id = ResourceIds.id.option_title;
      TextView optionTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      id = ResourceIds.id.selected_icon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      return new BottomSheetRowLayoutBinding((LinearLayout) rootView, optionIcon, optionRow,
          optionTitle, selectedIcon);
    }
    // id still holds the lookup that failed, so the message names the first missing child, e.g. a
    // row without selected_icon yields a name ending in id/selected_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
