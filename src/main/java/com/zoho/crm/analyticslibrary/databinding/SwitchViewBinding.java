/*
 * Gives typed access to the two option TextViews of the LinearLayout inflated from
 * R.layout.switch_view; both inflate overloads optionally attach the view to a parent, then pass
 * it to bind, which finds each option once.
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

public final class SwitchViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView leftOption;

  public final TextView rightOption;

  private SwitchViewBinding(LinearLayout rootView, TextView leftOption, TextView rightOption) {
    this.rootView = rootView;
    this.leftOption = leftOption;
    this.rightOption = rightOption;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SwitchViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, a null parent makes addView throw NullPointerException; if false,
   * attaching is left to the caller.
   */
  public static SwitchViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run left_option, then right_option, and id is set before each one; if both are
   * missing, the error names left_option, because the first null breaks out.
   */
  public static SwitchViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.left_option;
      TextView leftOption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftOption == null) {
        break missingId;
      }

      id = R.id.right_option;
      TextView rightOption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightOption == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new SwitchViewBinding((LinearLayout) rootView, leftOption, rightOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
