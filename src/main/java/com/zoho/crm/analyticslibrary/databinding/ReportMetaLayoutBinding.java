/*
 * Binds the report_meta_layout resource, exposing its two ImageViews and two TextViews through
 * public final fields. Either inflate overload inflates the layout and passes its root to bind.
 * bind finds the four children by id, in a fixed order, and constructs the binding only when every
 * one is present; otherwise it throws, naming the first id that was not found.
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

public final class ReportMetaLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view handed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView favIcon;

  @NonNull
  public final TextView reportDescription;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView reportTitle;

  private ReportMetaLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView favIcon,
      @NonNull TextView reportDescription, @NonNull ImageView reportIcon,
      @NonNull TextView reportTitle) {
    this.rootView = rootView;
    this.favIcon = favIcon;
    this.reportDescription = reportDescription;
    this.reportIcon = reportIcon;
    this.reportTitle = reportTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportMetaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportMetaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from it without attaching. Attaching, if
    // requested, is done by the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.report_meta_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportMetaLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // id is updated before each lookup, so the failure path reports exactly this view when it is
      // absent.
      id = R.id.fav_icon;
      ImageView favIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favIcon == null) {
        break missingId;
      }

      id = R.id.report_description;
      TextView reportDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reportDescription == null) {
        break missingId;
      }

      id = R.id.report_icon;
      ImageView reportIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (reportIcon == null) {
        break missingId;
      }

      id = R.id.report_title;
      TextView reportTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reportTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here, even after all four children were found.
      return new ReportMetaLayoutBinding((ConstraintLayout) rootView, favIcon, reportDescription,
          reportIcon, reportTitle);
    }
    // The resource name, not the raw number, goes into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
