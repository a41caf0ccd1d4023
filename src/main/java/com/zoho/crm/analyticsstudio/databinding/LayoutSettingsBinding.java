/*
 * Gives typed access to the settings screen: a LinearLayout root that doubles as linearParent, an
 * inner container, a title, user-info, organisation-switch and theme views, and six
 * SettingsRowLayout rows. The inflate overloads pass the inflated root to bind. bind resolves
 * eleven children by id in alphabetical field order, breaks out at the first absent one, and
 * throws with its resource name. It takes linearParent from the root itself without any lookup.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings.OrgChangeView;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings.SettingsRowLayout;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings.ThemeChangeView;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings.UserInfoLayout;

public final class LayoutSettingsBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * One of six rows that share the SettingsRowLayout type, each found by its own id.
   */
  public final SettingsRowLayout clearCacheView;

  public final LinearLayout container;

  /**
   * Always the same object as rootView, because bind assigns it from the root rather than by id.
   */
  public final LinearLayout linearParent;

  public final OrgChangeView orgSwitchLayout;

  public final SettingsRowLayout privacyView;

  public final SettingsRowLayout rateUsView;

  public final TextView settingsTitle;

  public final SettingsRowLayout signOutView;

  public final SettingsRowLayout submitFeedbackView;

  public final SettingsRowLayout termsAndUseView;

  public final ThemeChangeView themeChangeView;

  public final UserInfoLayout userInfoLayout;

  private LayoutSettingsBinding(LinearLayout rootView,
      SettingsRowLayout clearCacheView, LinearLayout container,
      LinearLayout linearParent, OrgChangeView orgSwitchLayout,
      SettingsRowLayout privacyView, SettingsRowLayout rateUsView,
      TextView settingsTitle, SettingsRowLayout signOutView,
      SettingsRowLayout submitFeedbackView, SettingsRowLayout termsAndUseView,
      ThemeChangeView themeChangeView, UserInfoLayout userInfoLayout) {
    this.rootView = rootView;
    this.clearCacheView = clearCacheView;
    this.container = container;
    this.linearParent = linearParent;
    this.orgSwitchLayout = orgSwitchLayout;
    this.privacyView = privacyView;
    this.rateUsView = rateUsView;
    this.settingsTitle = settingsTitle;
    this.signOutView = signOutView;
    this.submitFeedbackView = submitFeedbackView;
    this.termsAndUseView = termsAndUseView;
    this.themeChangeView = themeChangeView;
    this.userInfoLayout = userInfoLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so the returned root is the settings layout itself;
    // addView attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout.layout_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutSettingsBinding bind(View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the failing view. For example, if
    // container is found but settings_title is not, the lookups for org_switch_layout,
    // privacy_view and rate_us_view also pass, and the message names settings_title.
    missingId: {
      id = ResourceIds.id.clear_cache_view;
      SettingsRowLayout clearCacheView = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheView == null) {
        break missingId;
      }

      id = ResourceIds.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // No lookup or id is needed because the root itself is this view; if the root is not a
      // LinearLayout, the cast throws ClassCastException rather than the missing-view exception.
      LinearLayout linearParent = (LinearLayout) rootView;

      id = ResourceIds.id.org_switch_layout;
      OrgChangeView orgSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (orgSwitchLayout == null) {
        break missingId;
      }

      id = ResourceIds.id.privacy_view;
      SettingsRowLayout privacyView = ViewBindings.findChildViewById(rootView, id);
      if (privacyView == null) {
        break missingId;
      }

      id = ResourceIds.id.rate_us_view;
      SettingsRowLayout rateUsView = ViewBindings.findChildViewById(rootView, id);
      if (rateUsView == null) {
        break missingId;
      }

      id = ResourceIds.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = ResourceIds.id.sign_out_view;
      SettingsRowLayout signOutView = ViewBindings.findChildViewById(rootView, id);
      if (signOutView == null) {
        break missingId;
      }

      id = ResourceIds.id.submit_feedback_view;
      SettingsRowLayout submitFeedbackView = ViewBindings.findChildViewById(rootView, id);
      if (submitFeedbackView == null) {
        break missingId;
      }

      id = ResourceIds.id.terms_and_use_view;
      SettingsRowLayout termsAndUseView = ViewBindings.findChildViewById(rootView, id);
      if (termsAndUseView == null) {
        break missingId;
      }

      id = ResourceIds.id.theme_change_view;
      ThemeChangeView themeChangeView = ViewBindings.findChildViewById(rootView, id);
      if (themeChangeView == null) {
        break missingId;
      }

      id = ResourceIds.id.user_info_layout;
      UserInfoLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded, so every field passed in is non-null;
      // rootView and linearParent are passed as the same view.
      return new LayoutSettingsBinding((LinearLayout) rootView, clearCacheView, container,
          linearParent, orgSwitchLayout, privacyView, rateUsView, settingsTitle, signOutView,
          submitFeedbackView, termsAndUseView, themeChangeView, userInfoLayout);
    }
    // Resolves the numeric id left by the failing lookup into a name of the form
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
