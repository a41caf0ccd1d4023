/*
 * Binds the web-view card layout. inflate builds the tree, and bind pulls out the description and
 * open-button TextViews. If either is absent, bind fails fast with that id's resource name.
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

public final class WebViewCardViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView widgetDescription;

  public final TextView widgetOpenBtn;

  private WebViewCardViewBinding(ConstraintLayout rootView,
      TextView widgetDescription, TextView widgetOpenBtn) {
    this.rootView = rootView;
    this.widgetDescription = widgetDescription;
    this.widgetOpenBtn = widgetOpenBtn;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WebViewCardViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebViewCardViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so a given parent only shapes layout params. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(ResourceIds.layout.web_view_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewCardViewBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing child can be reported by name.
    int id;
    missingId: {
      id = ResourceIds.id.widget_description;
      TextView widgetDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetDescription == null) {
        break missingId;
      }

      id = ResourceIds.id.widget_open_btn;
      // This lookup runs only after the description is found, so if both children are missing the
      // error names widget_description.
      TextView widgetOpenBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetOpenBtn == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A layout whose top view is not a ConstraintLayout
      // throws ClassCastException here, not the missing-view error.
      return new WebViewCardViewBinding((ConstraintLayout) rootView, widgetDescription,
          widgetOpenBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
