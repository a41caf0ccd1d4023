/*
 * Binds the filters panel layout, with its apply and clear buttons, cancel icon, title and content
 * container, to typed fields. The inflate methods build the tree and pass its root to bind. bind
 * looks up all seven children in a fixed order and either returns a holder with every field set or
 * throws an exception that names the first missing ID.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class ComponentFiltersLayoutBinding implements ViewBinding {
  /**
   * The root must be a ConstraintLayout. bind casts it only when it builds the holder, so a root
   * of another type fails there with ClassCastException, after all the lookups have passed.
   */
  private final ConstraintLayout rootView;

  public final Button applyButton;

  public final LinearLayout applyButtonLayout;

  public final ImageView btnCancel;

  public final Button clearButton;

  public final ConstraintLayout constraint;

  public final LinearLayout contentView;

  public final TextView sendMailTitle;

  private ComponentFiltersLayoutBinding(ConstraintLayout rootView,
      Button applyButton, LinearLayout applyButtonLayout,
      ImageView btnCancel, Button clearButton,
      ConstraintLayout constraint, LinearLayout contentView,
      TextView sendMailTitle) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.applyButtonLayout = applyButtonLayout;
    this.btnCancel = btnCancel;
    this.clearButton = clearButton;
    this.constraint = constraint;
    this.contentView = contentView;
    this.sendMailTitle = sendMailTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ComponentFiltersLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added to it after
   * inflation. Inflation itself never attaches.
   */
  public static ComponentFiltersLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_filters_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ComponentFiltersLayoutBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the missing view's ID.
    // apply_button is checked first, so it is the one reported if several children are absent.
    missingId: {
      id = R.id.apply_button;
      Button applyButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.apply_button_layout;
      LinearLayout applyButtonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (applyButtonLayout == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageView btnCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.clear_button;
      Button clearButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // A nested ConstraintLayout found among the children; it is a different object from the
      // root, even though both have the same type.
      id = R.id.constraint;
      ConstraintLayout constraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout contentView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.sendMailTitle;
      TextView sendMailTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendMailTitle == null) {
        break missingId;
      }

      // Every argument was checked for null above, so the holder never carries a null field.
      return new ComponentFiltersLayoutBinding((ConstraintLayout) rootView, applyButton,
          applyButtonLayout, btnCancel, clearButton, constraint, contentView, sendMailTitle);
    }
    // Only reached through a break; id then names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
