/*
 * Binds the empty-notification layout, exposing its image and text children. The root itself is
 * also exposed as ziaEmptyNotificationContainer. inflate builds the tree and passes it to bind,
 * which resolves the two children by id. bind throws a NullPointerException naming the first one
 * absent.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class ZiaEmptyNotificationBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind fills both from the single view it receives.
   */
  public final ConstraintLayout ziaEmptyNotificationContainer;

  public final ImageView ziaEmptyNotificationImageView;

  public final TextView ziaEmptyNotificationTextView;

  private ZiaEmptyNotificationBinding(ConstraintLayout rootView,
      ConstraintLayout ziaEmptyNotificationContainer,
      ImageView ziaEmptyNotificationImageView,
      TextView ziaEmptyNotificationTextView) {
    this.rootView = rootView;
    this.ziaEmptyNotificationContainer = ziaEmptyNotificationContainer;
    this.ziaEmptyNotificationImageView = ziaEmptyNotificationImageView;
    this.ziaEmptyNotificationTextView = ziaEmptyNotificationTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ZiaEmptyNotificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ZiaEmptyNotificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, because addView does the attaching;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout.zia_empty_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZiaEmptyNotificationBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing child can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a wrong root type throws ClassCastException before
      // any id check. Every break below follows an assignment to id, which keeps id definitely
      // assigned at the error path. A new lookup must set id before it can break.
      ConstraintLayout ziaEmptyNotificationContainer = (ConstraintLayout) rootView;

      id = ResourceIds.id.zia_empty_notification_image_view;
      ImageView ziaEmptyNotificationImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ziaEmptyNotificationImageView == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_empty_notification_text_view;
      // Reached only if the image view was found, so when both are missing the error names the
      // image view.
      TextView ziaEmptyNotificationTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaEmptyNotificationTextView == null) {
        break missingId;
      }

      return new ZiaEmptyNotificationBinding((ConstraintLayout) rootView,
          ziaEmptyNotificationContainer, ziaEmptyNotificationImageView, ziaEmptyNotificationTextView);
    }
    // The message ends with the child's "package:id/entry" resource name, for example one ending
    // in id/zia_empty_notification_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
