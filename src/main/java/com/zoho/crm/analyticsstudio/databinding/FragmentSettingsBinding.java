/*
 * Binds the settings screen: a ConstraintLayout root with a toolbar, a title, a scroll view, user
 * info, organization and theme views, four LinearLayout containers, a settings container and eight
 * SettingsRowLayout rows. inflate delegates to bind, which requires every child except divider and
 * settingsSplitView, takes contentView as the root itself, and hands everything with the root to
 * the private constructor. The fields for those two optional views are marked @Nullable and may
 * hold null, so callers must check them before use; every other field is non-null once a binding
 * exists.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings.OrgChangeView;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings.SettingsRowLayout;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings.ThemeChangeView;
import com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings.UserInfoLayout;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.AnalyticsToolbar;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Same object as contentView; kept private and returned through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout accountContainer;

  @NonNull
  public final SettingsRowLayout clearCacheView;

  @NonNull
  public final SettingsRowLayout closeAccountView;

  @NonNull
  public final LinearLayout container;

  /**
   * Not a child lookup: bind assigns the root itself here, so it is never a separate view.
   */
  @NonNull
  public final ConstraintLayout contentView;

  /**
   * Null when the inflated layout has no divider id; bind does not fail on it.
   */
  @Nullable
  public final Guideline divider;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final LinearLayout linearParent;

  @NonNull
  public final OrgChangeView orgSwitchLayout;

  @NonNull
  public final SettingsRowLayout privacyPolicyView;

  @NonNull
  public final SettingsRowLayout privacyView;

  @NonNull
  public final SettingsRowLayout rateUsView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout settingsContainer;

  /**
   * Null when absent from the inflated layout; bind continues without it, so callers must check
   * before use.
   */
  @Nullable
  public final ConstraintLayout settingsSplitView;

  @NonNull
  public final AnalyticsToolbar settingsToolBar;

  @NonNull
  public final SettingsRowLayout signOutView;

  @NonNull
  public final SettingsRowLayout submitFeedbackView;

  @NonNull
  public final SettingsRowLayout termsAndUseView;

  @NonNull
  public final ThemeChangeView themeChangeView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final UserInfoLayout userInfoLayout;

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params suited to
    // parent while keeping the returned view the root, which bind needs; attachToParent true
    // requires parent to be non-null for the addView below.
    View root = inflater.inflate(ResourceIds.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout accountContainer, @NonNull SettingsRowLayout clearCacheView,
      @NonNull SettingsRowLayout closeAccountView, @NonNull LinearLayout container,
      @NonNull ConstraintLayout contentView, @Nullable Guideline divider,
      @NonNull LinearLayout layoutContainer, @NonNull LinearLayout linearParent,
      @NonNull OrgChangeView orgSwitchLayout, @NonNull SettingsRowLayout privacyPolicyView,
      @NonNull SettingsRowLayout privacyView, @NonNull SettingsRowLayout rateUsView,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout settingsContainer,
      @Nullable ConstraintLayout settingsSplitView, @NonNull AnalyticsToolbar settingsToolBar,
      @NonNull SettingsRowLayout signOutView, @NonNull SettingsRowLayout submitFeedbackView,
      @NonNull SettingsRowLayout termsAndUseView, @NonNull ThemeChangeView themeChangeView,
      @NonNull TextView titleTextView, @NonNull UserInfoLayout userInfoLayout) {
    this.rootView = rootView;
    this.accountContainer = accountContainer;
    this.clearCacheView = clearCacheView;
    this.closeAccountView = closeAccountView;
    this.container = container;
    this.contentView = contentView;
    this.divider = divider;
    this.layoutContainer = layoutContainer;
    this.linearParent = linearParent;
    this.orgSwitchLayout = orgSwitchLayout;
    this.privacyPolicyView = privacyPolicyView;
    this.privacyView = privacyView;
    this.rateUsView = rateUsView;
    this.scrollView = scrollView;
    this.settingsContainer = settingsContainer;
    this.settingsSplitView = settingsSplitView;
    this.settingsToolBar = settingsToolBar;
    this.signOutView = signOutView;
    this.submitFeedbackView = submitFeedbackView;
    this.termsAndUseView = termsAndUseView;
    this.themeChangeView = themeChangeView;
    this.titleTextView = titleTextView;
    this.userInfoLayout = userInfoLayout;
  }

  /**
   * Works on a view already inflated from a settings layout; throws NullPointerException when any
   * required child is absent, never for divider or settingsSplitView.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup sets id before searching, so a break leaves id on the view that was
    // missing; the block ends in a return, so leaving it any other way means failure.
    missingId: {
      id = ResourceIds.id.account_container;
      LinearLayout accountContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.clear_cache_view;
      SettingsRowLayout clearCacheView = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheView == null) {
        break missingId;
      }

      id = ResourceIds.id.close_account_view;
      SettingsRowLayout closeAccountView = ViewBindings.findChildViewById(rootView, id);
      if (closeAccountView == null) {
        break missingId;
      }

      id = ResourceIds.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // This cast comes before the remaining lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException before any later missing view can be reported.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      // Optional view: present only in some layout variants
      Guideline divider = ViewBindings.findChildViewById(rootView, ResourceIds.id.divider);

      // The divider lookup above passes its id directly and leaves id unchanged, so a missing
      // divider neither breaks out nor changes which name an error reports.
      id = ResourceIds.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.linear_parent;
      LinearLayout linearParent = ViewBindings.findChildViewById(rootView, id);
      if (linearParent == null) {
        break missingId;
      }

      id = ResourceIds.id.org_switch_layout;
      OrgChangeView orgSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (orgSwitchLayout == null) {
        break missingId;
      }

      id = ResourceIds.id.privacy_policy_view;
      SettingsRowLayout privacyPolicyView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyView == null) {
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

      id = ResourceIds.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // settings_container is a child distinct from contentView, which is the root.
      id = ResourceIds.id.settings_container;
      ConstraintLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      // Optional view: present only in some layout variants
      ConstraintLayout settingsSplitView = ViewBindings.findChildViewById(rootView,
          ResourceIds.id.settings_split_view);

      // The same holds for settingsSplitView: its result is kept even when null and no check
      // follows.
      id = ResourceIds.id.settings_tool_bar;
      AnalyticsToolbar settingsToolBar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolBar == null) {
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

      id = ResourceIds.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = ResourceIds.id.user_info_layout;
      UserInfoLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; neighbours often share a type
      // (eight SettingsRowLayout, four LinearLayout), so a swap would still compile but place
      // views in the wrong fields.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, accountContainer, clearCacheView, closeAccountView, container, contentView, divider, layoutContainer, linearParent, orgSwitchLayout, privacyPolicyView, privacyView, rateUsView, scrollView, settingsContainer, settingsSplitView, settingsToolBar, signOutView, submitFeedbackView, termsAndUseView, themeChangeView, titleTextView, userInfoLayout);
    }
    // For example, a layout lacking sign_out_view but with every earlier required view present
    // gets a message ending in id/sign_out_view; a missing divider never reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
