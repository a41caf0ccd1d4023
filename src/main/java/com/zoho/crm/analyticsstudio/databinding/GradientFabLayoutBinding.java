/*
 * Binds the gradient_fab_layout layout, a LinearLayout root holding one required ImageView. Either
 * inflate overload builds the tree and passes it to bind. bind returns a binding only when
 * fab_icon_holder is found under the root, and otherwise throws a NullPointerException naming that
 * id.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class GradientFabLayoutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView fabIconHolder;

  private GradientFabLayoutBinding(LinearLayout rootView,
      ImageView fabIconHolder) {
    this.rootView = rootView;
    this.fabIconHolder = fabIconHolder;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static GradientFabLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GradientFabLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(ResourceIds.layout.gradient_fab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GradientFabLayoutBinding bind(View rootView) {
    // With only one required view there is no labeled block: a single null check either throws or
    // falls through to the constructor.
    int id = ResourceIds.id.fab_icon_holder;
    ImageView fabIconHolder = ViewBindings.findChildViewById(rootView, id);
    if (fabIconHolder == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the layout root is not a LinearLayout.
    return new GradientFabLayoutBinding((LinearLayout) rootView, fabIconHolder);
  }
}
