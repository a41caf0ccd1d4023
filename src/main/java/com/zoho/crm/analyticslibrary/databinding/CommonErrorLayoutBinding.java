/*
 * Binds common_error_layout, a ConstraintLayout root holding a heading, an icon, a message text, a
 * refresh text and a Guideline. inflate creates the tree and hands the root to bind, which checks
 * the five children in order and throws a NullPointerException naming the first that is absent.
 */
package com.zoho.crm.analyticslibrary.databinding;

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

import com.zoho.crm.analyticslibrary.R;

public final class CommonErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final ImageView iconView;

  /**
   * A Guideline is a layout-only helper of ConstraintLayout, but it is still required here, so
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline lowerGuideline;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView refreshTextView;

  private CommonErrorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headingText, @NonNull ImageView iconView, @NonNull Guideline lowerGuideline,
      @NonNull TextView messageView, @NonNull TextView refreshTextView) {
    this.rootView = rootView;
    this.headingText = headingText;
    this.iconView = iconView;
    this.lowerGuideline = lowerGuideline;
    this.messageView = messageView;
    this.refreshTextView = refreshTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null; during inflation the parent is used
    // only to give the root suitable layout parameters.
    View root = inflater.inflate(R.layout.common_error_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonErrorLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id currently being searched, so a break leaves it at the missing child; for
    // instance, if refreshTextView is absent after the four earlier lookups succeed, the exception
    // names refreshTextView.
    missingId: {
      id = R.id.heading_text;
      TextView headingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.lower_guideline;
      Guideline lowerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (lowerGuideline == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.refreshTextView;
      TextView refreshTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (refreshTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found.
      return new CommonErrorLayoutBinding((ConstraintLayout) rootView, headingText, iconView,
          lowerGuideline, messageView, refreshTextView);
    }
    // The message carries the full resource name looked up from the root's resources, not the
    // numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
