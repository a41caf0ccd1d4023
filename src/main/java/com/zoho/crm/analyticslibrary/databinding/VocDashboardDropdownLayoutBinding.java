/*
 * Turns the voc_dashboard_dropdown_layout resource into typed view references: the dashboard name
 * text, the dropdown icon and the root ConstraintLayout, which doubles as dashboardRow. Both
 * inflate overloads end in bind, which is also the only path to the private constructor.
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

import com.zoho.crm.analyticslibrary.R;

public final class VocDashboardDropdownLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dashboardName;

  @NonNull
  public final ConstraintLayout dashboardRow;

  @NonNull
  public final ImageView dropdownIcon;

  @NonNull
  public static VocDashboardDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VocDashboardDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so bind always receives the layout root.
    // The parent only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.voc_dashboard_dropdown_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private VocDashboardDropdownLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dashboardName, @NonNull ConstraintLayout dashboardRow,
      @NonNull ImageView dropdownIcon) {
    this.rootView = rootView;
    this.dashboardName = dashboardName;
    this.dashboardRow = dashboardRow;
    this.dropdownIcon = dropdownIcon;
  }

  @NonNull
  public static VocDashboardDropdownLayoutBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.dashboard_name;
      TextView dashboardName = (TextView) ViewBindings.findChildViewById(view, id);
      if (dashboardName == null) {
        break missingId;
      }
      // The row is the root itself, not a looked-up child, so it needs no missing-ID check.
      ConstraintLayout dashboardRow = (ConstraintLayout) view;
      id = R.id.dropdown_icon;
      ImageView dropdownIcon = (ImageView) ViewBindings.findChildViewById(view, id);
      if (dropdownIcon == null) {
        break missingId;
      }
      return new VocDashboardDropdownLayoutBinding((ConstraintLayout) view, dashboardName, dashboardRow,
          dropdownIcon);
    }
    // id still holds the ID that failed, so the message names the first missing child. For
    // example, it names dropdown_icon when only the name text is present.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
