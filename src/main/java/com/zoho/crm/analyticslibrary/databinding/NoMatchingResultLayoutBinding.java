/*
 * Binds the no-matching-result layout, a ConstraintLayout root containing an image and a text
 * view. inflate passes the inflated root to bind, which requires both views and otherwise throws
 * NullPointerException naming the missing id.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class NoMatchingResultLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView noResultImage;

  public final TextView noResultTextView;

  private NoMatchingResultLayoutBinding(ConstraintLayout rootView,
      ImageView noResultImage, TextView noResultTextView) {
    this.rootView = rootView;
    this.noResultImage = noResultImage;
    this.noResultTextView = noResultTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static NoMatchingResultLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters for the inflated root; when attachToParent is true, parent
   * must be non-null, because addView is called on it.
   */
  public static NoMatchingResultLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_matching_result_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NoMatchingResultLayoutBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The image is checked before the text, so when both are absent the error names
    // no_result_image.
    missingId: {
      id = R.id.no_result_image;
      ImageView noResultImage = ViewBindings.findChildViewById(rootView, id);
      if (noResultImage == null) {
        break missingId;
      }

      id = R.id.no_result_text_view;
      TextView noResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (noResultTextView == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new NoMatchingResultLayoutBinding((ConstraintLayout) rootView, noResultImage,
          noResultTextView);
    }
    // id is the id of the lookup that failed, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
