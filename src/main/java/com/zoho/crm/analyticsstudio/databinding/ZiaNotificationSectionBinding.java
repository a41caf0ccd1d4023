/*
 * Binds the Zia notification section layout: its root is a ConstraintLayout, which also serves as
 * the container, and it holds one TextView. inflate always inflates without attaching and then
 * adds the root to the parent itself when asked. bind casts the root and finds the TextView by id.
 * If the TextView is missing, bind throws a NullPointerException that names the missing resource.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticsstudio.ResourceIds;

/**
 * Binding for the Zia notification section header (a date label above its notifications), written
 * in the pattern of the generated bindings, which the recovered tree lacks for this layout.
 */
public final class ZiaNotificationSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView; bind casts the root once for each field.
   */
  @NonNull
  public final ConstraintLayout ziaNotificationSectionContainer;

  @NonNull
  public final TextView ziaNotificationSectionTextView;

  private ZiaNotificationSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ziaNotificationSectionContainer,
      @NonNull TextView ziaNotificationSectionTextView) {
    this.rootView = rootView;
    this.ziaNotificationSectionContainer = ziaNotificationSectionContainer;
    this.ziaNotificationSectionTextView = ziaNotificationSectionTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZiaNotificationSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZiaNotificationSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is false, so the parent can provide the root's layout
    // params. Adding the view is left to the next step.
    View root = inflater.inflate(ResourceIds.layout.zia_notification_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZiaNotificationSectionBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break past the return to the throw below, with id
    // still holding the id that was not found.
    missingId: {
      ConstraintLayout ziaNotificationSectionContainer = (ConstraintLayout) rootView;

      id = ResourceIds.id.zia_notification_section_text_view;
      TextView ziaNotificationSectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (ziaNotificationSectionTextView == null) {
        break missingId;
      }

      return new ZiaNotificationSectionBinding((ConstraintLayout) rootView,
          ziaNotificationSectionContainer, ziaNotificationSectionTextView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
