/*
 * Binds the report container layout: left, right and detailed fragment frames, a divider and an
 * error frame under a ConstraintLayout root. The inflate overloads inflate the layout and call
 * bind. bind finds each child by id in order and throws a NullPointerException naming the first
 * one absent.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

@SuppressWarnings("unused")
 public final class ReportFragmentContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
   public final FrameLayout detailedFragmentContainer;

  /**
   * Left as a plain View, since bind applies no cast to it.
   */
  @NonNull
   public final View divider;

  @NonNull
   public final FrameLayout errorLayoutFrame;

  @NonNull
   public final FrameLayout leftFragmentContainer;

  /**
   * Same object as rootView: bind fills it by casting the root, so no id lookup happens for it.
   */
  @NonNull
   public final ConstraintLayout reportContainerLayout;

  @NonNull
   public final FrameLayout rightFragmentContainer;

  private ReportFragmentContainerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout detailedFragmentContainer, @NonNull View divider,
      @NonNull FrameLayout errorLayoutFrame, @NonNull FrameLayout leftFragmentContainer,
      @NonNull ConstraintLayout reportContainerLayout,
      @NonNull FrameLayout rightFragmentContainer) {
    this.rootView = rootView;
    this.detailedFragmentContainer = detailedFragmentContainer;
    this.divider = divider;
    this.errorLayoutFrame = errorLayoutFrame;
    this.leftFragmentContainer = leftFragmentContainer;
    this.reportContainerLayout = reportContainerLayout;
    this.rightFragmentContainer = rightFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportFragmentContainerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, then binds the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportFragmentContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false only gives the root LayoutParams. attachToParent
    // then adds it explicitly, which throws if parent is null.
    View root = inflater.inflate(R.layout.report_fragment_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportFragmentContainerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup leaves this block early with id set to that view's id. Only full success
    // reaches the constructor call.
    missingId: {
      id = R.id.detailed_fragment_container;
      FrameLayout detailedFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailedFragmentContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.error_layout_frame;
      FrameLayout errorLayoutFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.left_fragment_container;
      FrameLayout leftFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftFragmentContainer == null) {
        break missingId;
      }

      // A cast of the root rather than a lookup. It throws ClassCastException if the root is not a
      // ConstraintLayout, but only after the four lookups before it succeed.
      ConstraintLayout reportContainerLayout = (ConstraintLayout) rootView;

      id = R.id.right_fragment_container;
      FrameLayout rightFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightFragmentContainer == null) {
        break missingId;
      }

      return new ReportFragmentContainerLayoutBinding((ConstraintLayout) rootView,
          detailedFragmentContainer, divider, errorLayoutFrame, leftFragmentContainer, reportContainerLayout,
          rightFragmentContainer);
    }
    // Turns the failing id into its "package:id/name" resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
