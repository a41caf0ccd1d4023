/*
 * Binds the select_any_dashboard_layout, a LinearLayout root with an ImageView and a TextView.
 * Inflation always goes through bind, which finds the two children and throws with the name of the
 * first one missing.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;

public final class SelectAnyDashboardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView selectAnyDashboardIcon;

  @NonNull
  public final TextView selectAnyDashboardMessage;

  @NonNull
  public final LinearLayout selectAnyDashboardRoot;

  @NonNull
  public static SelectAnyDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAnyDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView so that bind receives the layout's root. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.select_any_dashboard_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private SelectAnyDashboardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView selectAnyDashboardIcon, @NonNull TextView selectAnyDashboardMessage,
      @NonNull LinearLayout selectAnyDashboardRoot) {
    this.rootView = rootView;
    this.selectAnyDashboardIcon = selectAnyDashboardIcon;
    this.selectAnyDashboardMessage = selectAnyDashboardMessage;
    this.selectAnyDashboardRoot = selectAnyDashboardRoot;
  }

  @NonNull
  public static SelectAnyDashboardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The icon is checked before the message, so if both are absent the error names
    // select_any_dashboard_icon.
    missingId: {
      id = R.id.select_any_dashboard_icon;
      ImageView selectAnyDashboardIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectAnyDashboardIcon == null) {
        break missingId;
      }

      id = R.id.select_any_dashboard_message;
      TextView selectAnyDashboardMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectAnyDashboardMessage == null) {
        break missingId;
      }

      // selectAnyDashboardRoot is the root view itself, cast instead of searched, so it and
      // getRoot() refer to the same LinearLayout.
      LinearLayout selectAnyDashboardRoot = (LinearLayout) rootView;

      return new SelectAnyDashboardLayoutBinding((LinearLayout) rootView, selectAnyDashboardIcon,
          selectAnyDashboardMessage, selectAnyDashboardRoot);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. The
    // NullPointerException signals that the view tree does not match this layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
