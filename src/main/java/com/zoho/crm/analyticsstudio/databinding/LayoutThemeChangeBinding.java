/*
 * Binds the layout_theme_change layout to typed references: an image view, a material switch and a
 * text view, all under a ConstraintLayout root. The inflate overloads build the view tree and pass
 * it to bind. bind finds each child by id, throws a NullPointerException naming the first id it
 * cannot find, and otherwise wraps the views in an instance whose fields are final.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zoho.crm.analyticsstudio.ResourceIds;

public final class LayoutThemeChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView iconView;

  @NonNull
  public final SwitchMaterial themeChangeToggle;

  @NonNull
  public final TextView titleView;

  private LayoutThemeChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView iconView, @NonNull SwitchMaterial themeChangeToggle,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.themeChangeToggle = themeChangeToggle;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutThemeChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutThemeChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attaching is
    // hard-coded to false and done below instead, so root is the layout's own top view, never the
    // parent.
    View root = inflater.inflate(ResourceIds.layout.layout_theme_change, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent, addView is called on null
    // and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutThemeChangeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first id not
    // found. The lookups run in a fixed order: icon, toggle, title.
    missingId: {
      id = ResourceIds.id.icon_view;
      ShapeableImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.id.theme_change_toggle;
      SwitchMaterial themeChangeToggle = ViewBindings.findChildViewById(rootView, id);
      if (themeChangeToggle == null) {
        break missingId;
      }

      id = ResourceIds.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example a
      // view from a different layout.
      return new LayoutThemeChangeBinding((ConstraintLayout) rootView, iconView,
          themeChangeToggle, titleView);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
