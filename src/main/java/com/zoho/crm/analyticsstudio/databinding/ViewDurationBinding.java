/*
 * Binds the view_duration layout to a text view and an image view under a ConstraintLayout root.
 * inflate builds the tree and calls bind. bind looks up the two children in order and throws a
 * NullPointerException naming the first missing id. Otherwise it returns an instance with final
 * fields.
 */
package com.zoho.crm.analyticsstudio.databinding;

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

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class ViewDurationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView selected;

  private ViewDurationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView duration,
      @NonNull ImageView selected) {
    this.rootView = rootView;
    this.duration = duration;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is a separate addView call, which needs a
    // non-null parent.
    View root = inflater.inflate(ResourceIds.layout.view_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDurationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the id that failed, duration first, then
    // selected.
    missingId: {
      id = ResourceIds.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = ResourceIds.id.selected;
      ImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the root is of another class.
      return new ViewDurationBinding((ConstraintLayout) rootView, duration, selected);
    }
    // This line runs only after a break. For example, if only the image is absent, the message
    // names selected, because duration was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
