/*
 * Gives typed access to the bottom_sheet_dialog layout. Its root LinearLayout doubles as
 * bottomSheetLayout, and scroll_handle is its one required child. inflate inflates unattached,
 * adds the view to the parent when asked, and calls bind. bind fails with a NullPointerException
 * naming scroll_handle if that child is absent.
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

import com.zoho.crm.analyticslibrary.R;

public final class BottomSheetDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetLayout;

  @NonNull
  public final View scrollHandle;

  private BottomSheetDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetLayout, @NonNull View scrollHandle) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.scrollHandle = scrollHandle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching happens through parent.addView only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The root serves as the layout field, so a root that is not a LinearLayout throws
      // ClassCastException before any lookup.
      LinearLayout bottomSheetLayout = (LinearLayout) rootView;

      // The only lookup in the block, so a missing-view error from this bind always names
      // scroll_handle.
      id = R.id.scroll_handle;
      View scrollHandle = ViewBindings.findChildViewById(rootView, id);
      if (scrollHandle == null) {
        break missingId;
      }

      // getRoot() and bottomSheetLayout end up as the same object.
      return new BottomSheetDialogBinding((LinearLayout) rootView, bottomSheetLayout, scrollHandle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
