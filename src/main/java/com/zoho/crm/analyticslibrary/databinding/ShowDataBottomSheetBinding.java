/*
 * Wraps the bottom-sheet layout inflated from R.layout.show_data_bottom_sheet, holding a typed
 * reference to its BottomSheetMotionLayout root and to each of eight named child views. Callers
 * either use an inflate overload, which ends in bind, or call bind directly on a view tree they
 * already have. bind looks up every child once, and the instance then only hands out those stored
 * references.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.BottomSheetMotionLayout;
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.BottomSheetRecyclerView;
import com.zoho.crm.analyticslibrary.R;

public final class ShowDataBottomSheetBinding implements ViewBinding {
  /**
   * Typed as BottomSheetMotionLayout so getRoot gives callers the motion layout without a cast;
   * bind supplies it by casting the view it was given.
   */
  private final BottomSheetMotionLayout rootView;

  public final View backgroundHolder;

  public final Guideline line;

  public final FrameLayout scrollHandle;

  public final View shadowView;

  public final ConstraintLayout showDataBtn;

  public final ImageView showDataImage;

  public final TextView showDataText;

  public final BottomSheetRecyclerView tooltipRCView;

  private ShowDataBottomSheetBinding(BottomSheetMotionLayout rootView, View backgroundHolder,
      Guideline line, FrameLayout scrollHandle, View shadowView, ConstraintLayout showDataBtn,
      ImageView showDataImage, TextView showDataText, BottomSheetRecyclerView tooltipRCView) {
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

  @Override
  public BottomSheetMotionLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the view comes back detached, with no layout params
   * from a container.
   */
  public static ShowDataBottomSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShowDataBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, a non-null parent still supplies layout params, but attaching
    // happens only in the next step; if attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.show_data_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so a break out of the labelled block leaves id naming the first
   * view, in this order, that was not found. Each cast throws ClassCastException if the view under
   * that id is of another class.
   */
  public static ShowDataBottomSheetBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundHolder;
      View backgroundHolder = ViewBindings.findChildViewById(rootView, id);
      if (backgroundHolder == null) {
        break missingId;
      }

      id = R.id.line;
      Guideline line = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.scrollHandle;
      FrameLayout scrollHandle = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollHandle == null) {
        break missingId;
      }

      id = R.id.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.showDataBtn;
      ConstraintLayout showDataBtn = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (showDataBtn == null) {
        break missingId;
      }

      id = R.id.showDataImage;
      ImageView showDataImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (showDataImage == null) {
        break missingId;
      }

      id = R.id.showDataText;
      TextView showDataText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showDataText == null) {
        break missingId;
      }

      id = R.id.tooltipRCView;
      BottomSheetRecyclerView tooltipRCView =
          (BottomSheetRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tooltipRCView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root passed in is a BottomSheetMotionLayout.
      return new ShowDataBottomSheetBinding((BottomSheetMotionLayout) rootView, backgroundHolder,
          line, scrollHandle, shadowView, showDataBtn, showDataImage, showDataText, tooltipRCView);
    }
    // Reached only through a break, and Java keeps labels and local variables apart, so both can
    // be named missingId. For example, if showDataBtn is absent, the four lookups before it
    // succeed, id stays at R.id.showDataBtn, and the message ends with a name of the form
    // package:id/showDataBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
