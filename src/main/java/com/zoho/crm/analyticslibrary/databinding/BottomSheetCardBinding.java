/*
 * Gives typed access to the bottom_sheet_card layout. The root ConstraintLayout is exposed both
 * through getRoot and as bottomSheetView. inflate inflates unattached, adds the view to the parent
 * on request, and calls bind. bind requires reportsCardView and then scroll_handle. The first one
 * that is missing is named in a NullPointerException.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class BottomSheetCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetView;

  @NonNull
  public final LinearLayout reportsCardView;

  @NonNull
  public final View scrollHandle;

  private BottomSheetCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetView, @NonNull LinearLayout reportsCardView,
      @NonNull View scrollHandle) {
    this.rootView = rootView;
    this.bottomSheetView = bottomSheetView;
    this.reportsCardView = reportsCardView;
    this.scrollHandle = scrollHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent.addView attaches it only when requested and needs a non-null
    // parent then.
    View root = inflater.inflate(R.layout.bottom_sheet_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCardBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // bottomSheetView is the root itself, so it needs no lookup and cannot fail as missing; a
      // wrong root type throws ClassCastException here.
      ConstraintLayout bottomSheetView = (ConstraintLayout) rootView;

      // The first lookup; if both children are absent, only reportsCardView is named.
      id = R.id.reportsCardView;
      LinearLayout reportsCardView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportsCardView == null) {
        break missingId;
      }

      id = R.id.scroll_handle;
      // A plain View, so any view type with this id is accepted.
      View scrollHandle = ViewBindings.findChildViewById(rootView, id);
      if (scrollHandle == null) {
        break missingId;
      }

      // Reached only after both lookups return non-null, which the constructor's NonNull fields
      // rely on.
      return new BottomSheetCardBinding((ConstraintLayout) rootView, bottomSheetView, reportsCardView,
          scrollHandle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
