/*
 * Binds one row of the mail user selection list: a ConstraintLayout root containing a checkbox, a
 * title and a description text view. Both inflate overloads end in bind. bind finds the three
 * views by id in the order checkbox, description, title, and throws with the name of the first
 * missing id rather than returning a partial binding.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.zoho.crm.analyticslibrary.R;

public final class MailSelectUserRowBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCheckBox checkbox;

  public final TextView descriptionView;

  public final TextView titleView;

  private MailSelectUserRowBinding(ConstraintLayout rootView,
      MaterialCheckBox checkbox, TextView descriptionView,
      TextView titleView) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.descriptionView = descriptionView;
    this.titleView = titleView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MailSelectUserRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies the root's layout parameters even when attachToParent is false; attaching the
   * row requires a non-null parent.
   */
  public static MailSelectUserRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mail_select_user_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MailSelectUserRowBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three views were found, so a root of
      // another type whose views are all present fails with ClassCastException.
      return new MailSelectUserRowBinding((ConstraintLayout) rootView, checkbox, descriptionView,
          titleView);
    }
    // id is the id of the failing lookup; for example, when only the title is absent, the message
    // names title_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
