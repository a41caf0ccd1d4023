/*
 * Binds the privacy_settings layout to typed references under a ConstraintLayout root: an Apptics
 * widget, two ConstraintLayout containers, a ScrollView, a title text view and a toolbar, plus the
 * root under a second name. inflate builds the tree without attaching and passes it to bind. bind
 * looks up six children in order. It throws a NullPointerException naming the first absent id, and
 * otherwise creates an instance with final fields.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.apptics.ui.AppticsWidget;
import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.AnalyticsToolbar;

public final class PrivacySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppticsWidget appticsWidget;

  @NonNull
  public final ConstraintLayout dataContainer;

  @NonNull
  public final ConstraintLayout networkBarContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final AnalyticsToolbar toolBar;

  /**
   * This field holds the root view itself rather than a child, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout zAnalyticsWidgetLayout;

  private PrivacySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppticsWidget appticsWidget, @NonNull ConstraintLayout dataContainer,
      @NonNull ConstraintLayout networkBarContainer, @NonNull ScrollView scrollView,
      @NonNull TextView title, @NonNull AnalyticsToolbar toolBar,
      @NonNull ConstraintLayout zAnalyticsWidgetLayout) {
    this.rootView = rootView;
    this.appticsWidget = appticsWidget;
    this.dataContainer = dataContainer;
    this.networkBarContainer = networkBarContainer;
    this.scrollView = scrollView;
    this.title = title;
    this.toolBar = toolBar;
    this.zAnalyticsWidgetLayout = zAnalyticsWidgetLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated root its layout params; attaching, if asked for, follows
    // separately.
    View root = inflater.inflate(ResourceIds.layout.privacy_settings, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order widget, data container, network bar container, scroll view, title,
    // toolbar. id is set before each one, so a break carries the failing id out of the block.
    missingId: {
      id = ResourceIds.id.appticsWidget;
      AppticsWidget appticsWidget = ViewBindings.findChildViewById(rootView, id);
      if (appticsWidget == null) {
        break missingId;
      }

      id = ResourceIds.id.data_container;
      // Both containers are found by id as descendants; they are distinct from the root even
      // though they share its type.
      ConstraintLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.network_bar_container;
      ConstraintLayout networkBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (networkBarContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ResourceIds.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.id.tool_bar;
      AnalyticsToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // zAnalyticsWidgetLayout is the root itself, cast without a lookup, so it can never be
      // missing. It is set after all six children are found.
      ConstraintLayout zAnalyticsWidgetLayout = (ConstraintLayout) rootView;

      // The root is passed twice, once as rootView and once as zAnalyticsWidgetLayout. A root of
      // another class fails at the cast above first.
      return new PrivacySettingsBinding((ConstraintLayout) rootView, appticsWidget, dataContainer,
          networkBarContainer, scrollView, title, toolBar, zAnalyticsWidgetLayout);
    }
    // This line runs only after a break. For example, if the scroll view is absent, the message
    // names scroll_view, and title and toolbar are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
