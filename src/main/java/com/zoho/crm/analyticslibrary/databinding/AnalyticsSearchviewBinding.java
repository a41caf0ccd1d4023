/*
 * Gives typed access to the analytics_searchview layout, a ConstraintLayout holding two icons, an
 * edit field and a placeholder view. inflate inflates unattached, adds the view to the parent when
 * asked, and hands the root to bind. bind looks up close_icon, editText, place_holder and
 * search_icon in that order. The first one that is missing is named in a NullPointerException, and
 * the later ones are not checked.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class AnalyticsSearchviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final EditText editText;

  @NonNull
  public final View placeHolder;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Private; reached only from bind with all four children present.
   */
  private AnalyticsSearchviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeIcon, @NonNull EditText editText, @NonNull View placeHolder,
      @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.editText = editText;
    this.placeHolder = placeHolder;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnalyticsSearchviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnalyticsSearchviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so passing a parent only affects the layout parameters
    // of the root.
    View root = inflater.inflate(R.layout.analytics_searchview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnalyticsSearchviewBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The first lookup in the chain; a missing close icon is reported even if later ids are
      // missing too.
      id = R.id.close_icon;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.place_holder;
      // Typed as a plain View, so any view class carrying place_holder passes, while the other
      // three must cast to their widget types.
      View placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have succeeded.
      return new AnalyticsSearchviewBinding((ConstraintLayout) rootView, closeIcon, editText,
          placeHolder, searchIcon);
    }
    // Only reached by a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
