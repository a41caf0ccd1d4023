/*
 * Gives typed access to the views of the activity_filter layout. Both inflate overloads inflate
 * the layout without attaching it, add it to the parent only on request, and then pass the root to
 * bind. bind looks up six required children by id in a fixed order. The first one that is missing
 * ends the lookup, and a NullPointerException names it. Because the constructor is private,
 * instances come only from bind and only after every lookup has succeeded.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;

public final class ActivityFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final ConstraintLayout buttonView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ZCRMAnalyticsToolBar filterPageToolBar;

  @NonNull
  public final View toolbarBorder;

  /**
   * Private, so every field is filled from a successful bind and the NonNull marks hold.
   */
  private ActivityFilterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView applyButton,
      @NonNull ConstraintLayout buttonView, @NonNull TextView cancelButton,
      @NonNull LinearLayout container, @NonNull ZCRMAnalyticsToolBar filterPageToolBar,
      @NonNull View toolbarBorder) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.buttonView = buttonView;
    this.cancelButton = cancelButton;
    this.container = container;
    this.filterPageToolBar = filterPageToolBar;
    this.toolbarBorder = toolbarBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards, so the parent only supplies layout
    // parameters. Calling with attachToParent true and a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the same way whether or not the root was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityFilterBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Labeled block: each break skips the constructor and reaches the error lines while id still
    // holds the id that failed.
    missingId: {
      // The lookup order decides which view is reported. If both apply_button and container are
      // absent, only apply_button is named.
      id = R.id.apply_button;
      TextView applyButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.button_view;
      ConstraintLayout buttonView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.filter_page_tool_bar;
      ZCRMAnalyticsToolBar filterPageToolBar = (ZCRMAnalyticsToolBar) ViewBindings.findChildViewById(rootView, id);
      if (filterPageToolBar == null) {
        break missingId;
      }

      id = R.id.toolbar_border;
      // Kept as a plain View, so a view of any type with this id satisfies the lookup.
      View toolbarBorder = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBorder == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout root is some
      // other type.
      return new ActivityFilterBinding((ConstraintLayout) rootView, applyButton, buttonView,
          cancelButton, container, filterPageToolBar, toolbarBorder);
    }
    // getResourceName turns the numeric id into its resource name for the message; it throws if
    // the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
