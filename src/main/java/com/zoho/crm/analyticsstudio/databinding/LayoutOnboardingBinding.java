/*
 * Binds the onboarding layout's views into one object of final, typed fields, so callers reach
 * them without repeated lookups. Either inflate overload inflates the layout, optionally adds it
 * to a parent, and passes the root to bind. bind looks up each required child by id in a fixed
 * order and builds the binding only if all five are present; otherwise it throws, naming the first
 * absent id. The root must be a ConstraintLayout, because bind casts it to one.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager2.widget.ViewPager2;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.onboardingScreen.PageIndicator;

public final class LayoutOnboardingBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; every other field is a view found
   * beneath it.
   */
  private final ConstraintLayout rootView;

  public final ImageView blurBgImage;

  public final Guideline guideline;

  public final PageIndicator pageIndicator;

  public final TextView signInView;

  public final ViewPager2 viewPager;

  private LayoutOnboardingBinding(ConstraintLayout rootView,
      ImageView blurBgImage, Guideline guideline,
      PageIndicator pageIndicator, TextView signInView,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.blurBgImage = blurBgImage;
    this.guideline = guideline;
    this.pageIndicator = pageIndicator;
    this.signInView = signInView;
    this.viewPager = viewPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutOnboardingBinding inflate(LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout parameters.
    return inflate(inflater, null, false);
  }

  public static LayoutOnboardingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so parent must be
    // non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(ResourceIds.layout.layout_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutOnboardingBinding bind(View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id on the lookup that failed.
    // For example, if sign_in_view is absent, the first three lookups pass, id is left at
    // sign_in_view, and the message ends with that entry's resource name.
    missingId: {
      id = ResourceIds.id.blur_bg_image;
      ImageView blurBgImage = ViewBindings.findChildViewById(rootView, id);
      if (blurBgImage == null) {
        break missingId;
      }

      id = ResourceIds.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ResourceIds.id.page_indicator;
      PageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = ResourceIds.id.sign_in_view;
      TextView signInView = ViewBindings.findChildViewById(rootView, id);
      if (signInView == null) {
        break missingId;
      }

      id = ResourceIds.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new LayoutOnboardingBinding((ConstraintLayout) rootView, blurBgImage, guideline,
          pageIndicator, signInView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
