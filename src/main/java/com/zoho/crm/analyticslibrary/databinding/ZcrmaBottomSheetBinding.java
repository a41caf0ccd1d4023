/*
 * Binds the zcrma_bottom_sheet resource, whose root is a BottomSheetMotionLayout, to eight
 * required children. These are background and shadow views, a guideline, a scroll handle, a
 * show-data button with its image and text, and a BottomSheetRecyclerView. The inflate overloads
 * create the root detached and hand it to bind. bind looks up the children in order and throws a
 * NullPointerException naming the first absent ID. getRoot returns the motion layout typed as
 * such, so callers need no cast.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.BottomSheetMotionLayout;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.BottomSheetRecyclerView;

public final class ZcrmaBottomSheetBinding implements ViewBinding {
  /**
   * Typed as BottomSheetMotionLayout rather than a plain layout, matching the cast in bind.
   */
  @NonNull
  private final BottomSheetMotionLayout rootView;

  @NonNull
  public final View backgroundHolder;

  /**
   * A ConstraintLayout Guideline, required like the visible children even though it draws nothing.
   */
  @NonNull
  public final Guideline line;

  @NonNull
  public final FrameLayout scrollHandle;

  @NonNull
  public final View shadowView;

  @NonNull
  public final ConstraintLayout showDataBtn;

  @NonNull
  public final ImageView showDataImage;

  @NonNull
  public final TextView showDataText;

  @NonNull
  public final BottomSheetRecyclerView tooltipRCView;

  @NonNull
  public static ZcrmaBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmaBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns the sheet's own root even when a parent is given. bind
    // depends on this for the BottomSheetMotionLayout cast.
    View root = inflater.inflate(R.layout.zcrma_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public BottomSheetMotionLayout getRoot() {
    return rootView;
  }

  private ZcrmaBottomSheetBinding(@NonNull BottomSheetMotionLayout rootView,
      @NonNull View backgroundHolder, @NonNull Guideline line, @NonNull FrameLayout scrollHandle,
      @NonNull View shadowView, @NonNull ConstraintLayout showDataBtn,
      @NonNull ImageView showDataImage, @NonNull TextView showDataText,
      @NonNull BottomSheetRecyclerView tooltipRCView) {
    this.rootView = rootView;
    this.backgroundHolder = backgroundHolder;
    this.line = line;
    this.scrollHandle = scrollHandle;
    this.shadowView = shadowView;
    this.showDataBtn = showDataBtn;
    this.showDataImage = showDataImage;
    this.showDataText = showDataText;
    this.tooltipRCView = tooltipRCView;
  }

  @NonNull
  public static ZcrmaBottomSheetBinding bind(@NonNull View view) {
    int id;
    missingId: {
      // backgroundHolder and shadowView are plain Views, so their lookups need no cast; all other
      // children are cast to the type their field declares.
      id = R.id.backgroundHolder;
      View backgroundHolder = ViewBindings.findChildViewById(view, id);
      if (backgroundHolder == null) {
        break missingId;
      }
      id = R.id.line;
      Guideline line = (Guideline) ViewBindings.findChildViewById(view, id);
      if (line == null) {
        break missingId;
      }
      id = R.id.scrollHandle;
      FrameLayout scrollHandle = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (scrollHandle == null) {
        break missingId;
      }
      id = R.id.shadowView;
      View shadowView = ViewBindings.findChildViewById(view, id);
      if (shadowView == null) {
        break missingId;
      }
      id = R.id.showDataBtn;
      ConstraintLayout showDataBtn = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (showDataBtn == null) {
        break missingId;
      }
      id = R.id.showDataImage;
      ImageView showDataImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (showDataImage == null) {
        break missingId;
      }
      id = R.id.showDataText;
      TextView showDataText = (TextView) ViewBindings.findChildViewById(view, id);
      if (showDataText == null) {
        break missingId;
      }
      // tooltipRCView is the last check; once it passes, all eight children are non-null, which
      // the @NonNull fields rely on.
      id = R.id.tooltipRCView;
      BottomSheetRecyclerView tooltipRCView = (BottomSheetRecyclerView) ViewBindings.findChildViewById(view, id);
      if (tooltipRCView == null) {
        break missingId;
      }
      // The root cast is the only check on the root's type. A layout whose root is not a
      // BottomSheetMotionLayout throws ClassCastException here, after all lookups succeed.
      return new ZcrmaBottomSheetBinding((BottomSheetMotionLayout) view, backgroundHolder, line,
          scrollHandle, shadowView, showDataBtn, showDataImage, showDataText, tooltipRCView);
    }
    // For example, if scrollHandle is absent, id was last set to R.id.scrollHandle, so the message
    // ends with that resource's name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
