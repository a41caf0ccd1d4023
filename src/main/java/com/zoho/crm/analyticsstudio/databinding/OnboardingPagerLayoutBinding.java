/*
 * Binds the onboarding_pager_layout layout to typed references under a ConstraintLayout root:
 * three text views, an image view and a constraint Guideline. The inflate overloads inflate the
 * layout without attaching and then call bind. bind resolves the five children in order: app
 * title, description, guideline, heading, image. On the first absent one it throws a
 * NullPointerException carrying that id's resource name. Otherwise it returns an instance with
 * final fields.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class OnboardingPagerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appTitleText;

  @NonNull
  public final TextView descriptionView;

  /**
   * The Guideline is kept as a field like the visible children. This lets callers reach the
   * guideline object at run time without a separate lookup.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView headingView;

  @NonNull
  public final ImageView mobileImage;

  private OnboardingPagerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appTitleText, @NonNull TextView descriptionView,
      @NonNull Guideline guideline, @NonNull TextView headingView,
      @NonNull ImageView mobileImage) {
    this.rootView = rootView;
    this.appTitleText = appTitleText;
    this.descriptionView = descriptionView;
    this.guideline = guideline;
    this.headingView = headingView;
    this.mobileImage = mobileImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingPagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingPagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflater layout params, but attaching is left to the step below so the
    // returned root is always the inflated view.
    View root = inflater.inflate(ResourceIds.layout.onboarding_pager_layout, parent, false);
    // With a null parent, a true flag makes addView throw on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPagerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the five lookups, so after a break it names the one that
    // returned null. Later lookups are skipped once one fails.
    missingId: {
      id = ResourceIds.id.app_title_text;
      TextView appTitleText = ViewBindings.findChildViewById(rootView, id);
      if (appTitleText == null) {
        break missingId;
      }

      id = ResourceIds.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = ResourceIds.id.guideline;
      // The Guideline is found with the same generic lookup as the other views. The result type is
      // inferred from the assignment.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ResourceIds.id.heading_view;
      TextView headingView = ViewBindings.findChildViewById(rootView, id);
      if (headingView == null) {
        break missingId;
      }

      id = ResourceIds.id.mobile_image;
      ImageView mobileImage = ViewBindings.findChildViewById(rootView, id);
      if (mobileImage == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException even when
      // all five children were found.
      return new OnboardingPagerLayoutBinding((ConstraintLayout) rootView, appTitleText,
          descriptionView, guideline, headingView, mobileImage);
    }
    // This line runs only after a break. For example, if the heading is absent, the message names
    // heading_view, because the three earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
