/*
 * Binds the onboarding_pager_animation_layout, whose root is a MotionLayout, to typed references
 * for its text, image and guideline children. inflate creates the tree and passes it to bind. bind
 * looks up each of the five children by id, stops at the first one missing and reports its
 * resource name. Otherwise it builds the binding with all five non-null.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticsstudio.R;

public final class OnboardingPagerAnimationLayoutBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageView glow;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView headingView;

  @NonNull
  public final ImageView mobileImage;

  private OnboardingPagerAnimationLayoutBinding(@NonNull MotionLayout rootView,
      @NonNull TextView descriptionView, @NonNull ImageView glow, @NonNull Guideline guideline2,
      @NonNull TextView headingView, @NonNull ImageView mobileImage) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.glow = glow;
    this.guideline2 = guideline2;
    this.headingView = headingView;
    this.mobileImage = mobileImage;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingPagerAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingPagerAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets it shape the root's LayoutParams; attaching is done
    // separately so that the root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.onboarding_pager_animation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPagerAnimationLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.glow;
      ImageView glow = ViewBindings.findChildViewById(rootView, id);
      if (glow == null) {
        break missingId;
      }

      id = R.id.guideline2;
      // The guideline has no content of its own but is still required; a tree without it fails to
      // bind.
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.heading_view;
      TextView headingView = ViewBindings.findChildViewById(rootView, id);
      if (headingView == null) {
        break missingId;
      }

      id = R.id.mobile_image;
      ImageView mobileImage = ViewBindings.findChildViewById(rootView, id);
      if (mobileImage == null) {
        break missingId;
      }

      // The root is never searched by id; this cast throws ClassCastException if the layout root
      // is not a MotionLayout.
      return new OnboardingPagerAnimationLayoutBinding((MotionLayout) rootView, descriptionView,
          glow, guideline2, headingView, mobileImage);
    }
    // id keeps the value from the failing lookup, e.g. R.id.glow when that view is absent, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
