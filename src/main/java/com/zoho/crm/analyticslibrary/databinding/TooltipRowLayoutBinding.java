/*
 * Binds one tooltip row: the ConstraintLayout from R.layout.tooltip_row_layout, its colour image
 * and four TextViews. inflate creates the row and, when asked, adds it to a parent before handing
 * it to bind. bind finds every child by id or throws, so a returned instance holds five non-null
 * views.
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

public final class TooltipRowLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot as the row's top-level view.
   */
  private final ConstraintLayout rootView;

  public final ImageView colorView;

  public final TextView inviLabelTextView;

  public final TextView labelTextView;

  public final TextView splitTextView;

  public final TextView valueTextView;

  private TooltipRowLayoutBinding(ConstraintLayout rootView, ImageView colorView,
      TextView inviLabelTextView, TextView labelTextView, TextView splitTextView,
      TextView valueTextView) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.inviLabelTextView = inviLabelTextView;
    this.labelTextView = labelTextView;
    this.splitTextView = splitTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the row comes back detached and without parent layout
   * params.
   */
  public static TooltipRowLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TooltipRowLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here, so the row is attached in the next step only when attachToParent
    // is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.tooltip_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order color_view, invi_label_text_view, label_text_view, split_text_view,
   * value_text_view. id always holds the id just searched for, so after a break it names the first
   * of these that is missing; for example, with only split_text_view absent, the message names
   * split_text_view.
   */
  public static TooltipRowLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.color_view;
      ImageView colorView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.invi_label_text_view;
      TextView inviLabelTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inviLabelTextView == null) {
        break missingId;
      }

      id = R.id.label_text_view;
      TextView labelTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.split_text_view;
      TextView splitTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (splitTextView == null) {
        break missingId;
      }

      id = R.id.value_text_view;
      TextView valueTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new TooltipRowLayoutBinding((ConstraintLayout) rootView, colorView, inviLabelTextView,
          labelTextView, splitTextView, valueTextView);
    }
    // Turns the numeric id into its resource name, of the form package:type/entry, for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
