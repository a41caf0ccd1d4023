/*
 * Binds one dashboard row: a FrameLayout root, also exposed as rowLayout, holding a content area,
 * the dashboard name text and a favourite image. bind looks up the three children in order and
 * throws with the first missing id, so every field of a built instance is non-null.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class DashboardsRowLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView dashboardName;

  @NonNull
  public final ImageView favoriteImageView;

  @NonNull
  public final FrameLayout rowLayout;

  private DashboardsRowLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull TextView dashboardName,
      @NonNull ImageView favoriteImageView, @NonNull FrameLayout rowLayout) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.dashboardName = dashboardName;
    this.favoriteImageView = favoriteImageView;
    this.rowLayout = rowLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardsRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardsRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; when asked to, the row is added to parent below, so a null
    // parent with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.dashboards_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardsRowLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup so that a break carries the missing view's id. With
    // content_view absent, for example, the next two lookups never run.
    missingId: {
      id = R.id.content_view;
      ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.dashboard_name;
      TextView dashboardName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardName == null) {
        break missingId;
      }

      id = R.id.favorite_image_view;
      ImageView favoriteImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteImageView == null) {
        break missingId;
      }

      // This comes after the lookups but needs no id, because it is the root cast to FrameLayout;
      // another root type throws ClassCastException.
      FrameLayout rowLayout = (FrameLayout) rootView;

      return new DashboardsRowLayoutBinding((FrameLayout) rootView, contentView, dashboardName,
          favoriteImageView, rowLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
