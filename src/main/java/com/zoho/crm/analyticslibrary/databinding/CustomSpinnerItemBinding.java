/*
 * Binds a spinner item row: a LinearLayout root and the TextView that shows its text. bind casts
 * the root, looks up spinner_text among its children, and throws an exception naming that ID if it
 * is absent. The inflate methods build the row and pass it to bind.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.crm.analyticslibrary.R;

public final class CustomSpinnerItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Same object as getRoot(); bind uses the root for both.
   */
  public final LinearLayout rootSpinner;

  public final TextView spinnerText;

  private CustomSpinnerItemBinding(LinearLayout rootView,
      LinearLayout rootSpinner, TextView spinnerText) {
    this.rootView = rootView;
    this.rootSpinner = rootSpinner;
    this.spinnerText = spinnerText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CustomSpinnerItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters during inflation and must be non-null when attachToParent is
   * true.
   */
  public static CustomSpinnerItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomSpinnerItemBinding bind(View rootView) {
    // Cast before the labeled block, so a root of another type fails with ClassCastException
    // before the text lookup runs.
    LinearLayout rootSpinner = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.spinner_text;
      TextView spinnerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerText == null) {
        break missingId;
      }

      return new CustomSpinnerItemBinding((LinearLayout) rootView, rootSpinner, spinnerText);
    }
    // Reached only if spinner_text is missing, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
