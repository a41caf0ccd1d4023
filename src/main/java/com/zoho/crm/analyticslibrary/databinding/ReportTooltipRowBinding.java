/*
 * Binds the report_tooltip_row resource, whose only looked-up child is the TextView label. Either
 * inflate overload passes the inflated root to bind, which needs no labeled block, since a single
 * lookup either succeeds or throws at once.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class ReportTooltipRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  private ReportTooltipRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportTooltipRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportTooltipRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens through addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.report_tooltip_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportTooltipRowBinding bind(@NonNull View rootView) {
    // The id is kept in a variable so the failure branch can turn it into a resource name for the
    // message.
    int id = R.id.label;
    TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (label == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
    // ClassCastException even when the label is found.
    return new ReportTooltipRowBinding((ConstraintLayout) rootView, label);
  }
}
