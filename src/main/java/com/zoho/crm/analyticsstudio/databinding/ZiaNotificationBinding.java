/*
 * Binds a notification item layout with a title, a message, a date TextView and an indicator View.
 * The root ConstraintLayout is also exposed as ziaNotificationContainer. inflate builds the tree
 * and hands it to bind. bind casts the root, then resolves the four children in a fixed order and
 * either builds the binding or throws a NullPointerException naming the first missing id.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class ZiaNotificationBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind stores the single root view in both fields.
   */
  public final ConstraintLayout ziaNotificationContainer;

  public final TextView ziaNotificationDateView;

  /**
   * Typed only as View, so any view class carrying this id satisfies bind.
   */
  public final View ziaNotificationIndicator;

  public final TextView ziaNotificationMessage;

  public final TextView ziaNotificationTitle;

  private ZiaNotificationBinding(ConstraintLayout rootView,
      ConstraintLayout ziaNotificationContainer,
      TextView ziaNotificationDateView, View ziaNotificationIndicator,
      TextView ziaNotificationMessage, TextView ziaNotificationTitle) {
    this.rootView = rootView;
    this.ziaNotificationContainer = ziaNotificationContainer;
    this.ziaNotificationDateView = ziaNotificationDateView;
    this.ziaNotificationIndicator = ziaNotificationIndicator;
    this.ziaNotificationMessage = ziaNotificationMessage;
    this.ziaNotificationTitle = ziaNotificationTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ZiaNotificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ZiaNotificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. A given parent only supplies layout params, and
    // attachToParent true requires that parent to be non-null for addView.
    View root = inflater.inflate(ResourceIds.layout.zia_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZiaNotificationBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing child can be reported by name.
    int id;
    missingId: {
      // Cast happens before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child is checked.
      ConstraintLayout ziaNotificationContainer = (ConstraintLayout) rootView;

      // Lookups run date, indicator, message, title. If the date view and title are both missing,
      // id is still zia_notification_date_view at the break, so only the date view is reported.
      id = ResourceIds.id.zia_notification_date_view;
      TextView ziaNotificationDateView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaNotificationDateView == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_notification_indicator;
      View ziaNotificationIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ziaNotificationIndicator == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_notification_message;
      TextView ziaNotificationMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaNotificationMessage == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_notification_title;
      TextView ziaNotificationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaNotificationTitle == null) {
        break missingId;
      }

      // The root is cast again, giving the same object already held in ziaNotificationContainer.
      return new ZiaNotificationBinding((ConstraintLayout) rootView, ziaNotificationContainer,
          ziaNotificationDateView, ziaNotificationIndicator, ziaNotificationMessage,
          ziaNotificationTitle);
    }
    // getResourceName turns the int id into "package:id/entry" text, so the exception names the
    // missing child rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
