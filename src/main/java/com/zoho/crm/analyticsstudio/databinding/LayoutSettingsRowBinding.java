/*
 * Binds one settings row layout: a LinearLayout root holding an icon_view ShapeableImageView and a
 * title_view TextView. Either inflate overload inflates it and calls bind, which finds both
 * children by id, icon first, and throws with the resource name of the first one not found.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.crm.analyticsstudio.ResourceIds;

public final class LayoutSettingsRowBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Looked up with the same icon_view id constant the organisation-change binding uses for its own
   * icon.
   */
  public final ShapeableImageView iconView;

  public final TextView titleView;

  private LayoutSettingsRowBinding(LinearLayout rootView,
      ShapeableImageView iconView, TextView titleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutSettingsRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutSettingsRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives this row's own root; the optional addView needs a
    // non-null parent.
    View root = inflater.inflate(ResourceIds.layout.layout_settings_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutSettingsRowBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.id.icon_view;
      ShapeableImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which throws ClassCastException for any other root type.
      return new LayoutSettingsRowBinding((LinearLayout) rootView, iconView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
