/*
 * Binds the privacy_alert_layout layout, whose root is a CustomConstraintLayout, to eight typed
 * references. Six are looked up as children: a close button, a close image, a linear layout,
 * content and title text views, a logo and a review text view. The seventh, privacyLayout, is the
 * root itself. inflate inflates without attaching and calls bind. bind checks each child in a
 * fixed order and throws a NullPointerException naming the first missing id.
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
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.privacyAlert.CustomConstraintLayout;

public final class PrivacyAlertLayoutBinding implements ViewBinding {
  /**
   * The root field and privacyLayout end up holding the same CustomConstraintLayout instance.
   */
  @NonNull
  private final CustomConstraintLayout rootView;

  /**
   * This field is typed as a plain View, so the close_btn id may sit on any kind of view and only
   * its presence is checked.
   */
  @NonNull
  public final View closeBtn;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView privacyContent;

  @NonNull
  public final CustomConstraintLayout privacyLayout;

  @NonNull
  public final ImageView privacyLogo;

  @NonNull
  public final TextView privacyTitle;

  @NonNull
  public final TextView reviewBtn;

  private PrivacyAlertLayoutBinding(@NonNull CustomConstraintLayout rootView,
      @NonNull View closeBtn, @NonNull ImageView closeImageView,
      @NonNull LinearLayout linearLayout, @NonNull TextView privacyContent,
      @NonNull CustomConstraintLayout privacyLayout, @NonNull ImageView privacyLogo,
      @NonNull TextView privacyTitle, @NonNull TextView reviewBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.closeImageView = closeImageView;
    this.linearLayout = linearLayout;
    this.privacyContent = privacyContent;
    this.privacyLayout = privacyLayout;
    this.privacyLogo = privacyLogo;
    this.privacyTitle = privacyTitle;
    this.reviewBtn = reviewBtn;
  }

  @Override
  @NonNull
  public CustomConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyAlertLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyAlertLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes the parent only for layout params; attaching is a separate step below.
    View root = inflater.inflate(ResourceIds.layout.privacy_alert_layout, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyAlertLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that a break leaves the failing id in place. The order is:
    // close button, close image, linear layout, content, logo, title, review.
    missingId: {
      id = ResourceIds.id.close_btn;
      // With a View result type, any view carrying this id is accepted; the typed lookups below
      // would instead fail on a mismatched class.
      View closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = ResourceIds.id.close_image_view;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = ResourceIds.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = ResourceIds.id.privacy_content;
      TextView privacyContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      // privacyLayout is not searched for: it is the root cast to CustomConstraintLayout, so it
      // cannot be missing and equals getRoot(). id keeps the content id through this step.
      CustomConstraintLayout privacyLayout = (CustomConstraintLayout) rootView;

      id = ResourceIds.id.privacy_logo;
      ImageView privacyLogo = ViewBindings.findChildViewById(rootView, id);
      if (privacyLogo == null) {
        break missingId;
      }

      id = ResourceIds.id.privacy_title;
      TextView privacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyTitle == null) {
        break missingId;
      }

      id = ResourceIds.id.review_btn;
      TextView reviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (reviewBtn == null) {
        break missingId;
      }

      // The root is cast again here. A root of another class fails with ClassCastException at the
      // cast above, before this line.
      return new PrivacyAlertLayoutBinding((CustomConstraintLayout) rootView, closeBtn,
          closeImageView, linearLayout, privacyContent, privacyLayout, privacyLogo, privacyTitle,
          reviewBtn);
    }
    // This line runs only after a break. For example, a missing logo reports privacy_logo, because
    // content was found before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
