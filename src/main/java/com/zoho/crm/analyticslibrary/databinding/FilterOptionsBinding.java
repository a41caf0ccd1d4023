/*
 * Wraps the filter_options layout: a LinearLayout root with a title row, a RadioGroup of options,
 * a divider, and a button area with apply and cancel text views. Both inflate overloads pass the
 * root to bind, which looks up seven children in field order and builds the binding only if all of
 * them are found. Otherwise it throws a NullPointerException naming the first missing id. The
 * container field is the root view itself, not a child found by id.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class FilterOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final ConstraintLayout buttonView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final RadioGroup options;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleContainer;

  private FilterOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView applyButton,
      @NonNull ConstraintLayout buttonView, @NonNull TextView cancelButton,
      @NonNull LinearLayout container, @NonNull View divider, @NonNull RadioGroup options,
      @NonNull TextView title, @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.buttonView = buttonView;
    this.cancelButton = cancelButton;
    this.container = container;
    this.divider = divider;
    this.options = options;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for its layout params only. Attaching happens through addView,
    // so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.filter_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterOptionsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the error.
    int id;
    // A failed lookup breaks here with id still set to that view. For example, with apply_button,
    // button_view and cancel_button present but divider absent, the error names id/divider, and
    // options, title and title_container are never searched.
    missingId: {
      id = R.id.apply_button;
      TextView applyButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.button_view;
      ConstraintLayout buttonView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root is assigned without an id lookup and without changing id. A layout whose root is
      // not a LinearLayout throws a ClassCastException here, after the first three lookups and
      // before divider.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.divider;
      // Kept as a plain View with no cast, so the divider can be any widget type that has this id.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.options;
      // The RadioGroup cast fails with a ClassCastException if another view type carries the
      // options id.
      RadioGroup options = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView for getRoot, and once as the container field
      // assigned earlier.
      return new FilterOptionsBinding((LinearLayout) rootView, applyButton, buttonView,
          cancelButton, container, divider, options, title, titleContainer);
    }
    // getResourceName turns the failing id into a package:id/entry name, so the message names the
    // exact view to add back to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
