/*
 * Gives typed access to the bottom_sheet_layout, whose root is a BottomSheetMotionLayout. inflate
 * inflates unattached, adds the view to the parent on request, and calls bind. bind looks up six
 * required children in this order: body, card background, recycler view, scroll handle, handle
 * line and shadow. The first one that is missing ends the lookup and is named in a
 * NullPointerException. Only a fully resolved set reaches the private constructor.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet2.BottomSheetMotionLayout;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet2.BottomSheetRecyclerView;

public final class BottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final BottomSheetMotionLayout rootView;

  @NonNull
  public final FrameLayout bodyContainer;

  @NonNull
  public final LinearLayout cardBackground;

  @NonNull
  public final BottomSheetRecyclerView dataRecyclerView;

  @NonNull
  public final FrameLayout scrollHandle;

  @NonNull
  public final View scrollHandleLine;

  @NonNull
  public final View shadowView;

  /**
   * Private; every argument comes from a successful lookup in bind.
   */
  private BottomSheetLayoutBinding(@NonNull BottomSheetMotionLayout rootView,
      @NonNull FrameLayout bodyContainer, @NonNull LinearLayout cardBackground,
      @NonNull BottomSheetRecyclerView dataRecyclerView, @NonNull FrameLayout scrollHandle,
      @NonNull View scrollHandleLine, @NonNull View shadowView) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.cardBackground = cardBackground;
    this.dataRecyclerView = dataRecyclerView;
    this.scrollHandle = scrollHandle;
    this.scrollHandleLine = scrollHandleLine;
    this.shadowView = shadowView;
  }

  @Override
  @NonNull
  public BottomSheetMotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a non-null parent is then required if attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Labeled block: any break leaves id holding the id of the lookup that returned null.
    missingId: {
      // Lookups run in declaration order, so with several ids missing the earliest one here is
      // reported.
      id = R.id.body_container;
      FrameLayout bodyContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyContainer == null) {
        break missingId;
      }

      id = R.id.card_background;
      LinearLayout cardBackground = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.data_recycler_view;
      // Cast to the custom recycler type; a view of a different class with this id throws
      // ClassCastException instead of the missing-view error.
      BottomSheetRecyclerView dataRecyclerView = (BottomSheetRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dataRecyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_handle;
      // Here scroll_handle must be a FrameLayout. The bottom-sheet card and dialog bindings accept
      // any View under the same id name, but this cast throws on anything else.
      FrameLayout scrollHandle = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollHandle == null) {
        break missingId;
      }

      id = R.id.scroll_handle_line;
      // scroll_handle_line and shadow_view are plain Views, so their type is never checked.
      View scrollHandleLine = ViewBindings.findChildViewById(rootView, id);
      if (scrollHandleLine == null) {
        break missingId;
      }

      id = R.id.shadow_view;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      // The root must be a BottomSheetMotionLayout, or this cast throws after all six lookups have
      // passed.
      return new BottomSheetLayoutBinding((BottomSheetMotionLayout) rootView, bodyContainer,
          cardBackground, dataRecyclerView, scrollHandle, scrollHandleLine, shadowView);
    }
    // Builds the message from the resource name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
