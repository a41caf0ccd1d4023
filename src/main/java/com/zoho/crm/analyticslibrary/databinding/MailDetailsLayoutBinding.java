/*
 * Gives typed access to the views of the mail details layout, whose root is a ScrollView
 * containing thirteen required views: six pairs of a TextInputLayout and an AutoCompleteTextView,
 * plus a schedule container. Callers either inflate the layout through one of the two inflate
 * overloads, which both end in bind, or call bind on a root that was already inflated. bind looks
 * up each view by id in a fixed order and builds an instance only when every lookup succeeds, so a
 * constructed binding never holds a null view reference. When a view is absent, bind throws
 * instead, naming the first missing id.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.crm.analyticslibrary.R;

public final class MailDetailsLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; it is the same view that was passed
   * to bind, cast to ScrollView.
   */
  private final ScrollView rootView;

  public final TextInputLayout additionalUsersInputLayout;

  public final AutoCompleteTextView additionalUsersTextView;

  public final TextInputLayout calendarInputLayout;

  public final AutoCompleteTextView calendarTextView;

  public final TextInputLayout clockInputLayout;

  public final AutoCompleteTextView clockTextView;

  public final TextInputLayout exportTypeInputLayout;

  public final AutoCompleteTextView exportTypeTextView;

  /**
   * The only view looked up here that does not belong to an input layout and text view pair.
   */
  public final LinearLayout scheduleContainer;

  public final TextInputLayout selectUsersInputLayout;

  public final AutoCompleteTextView selectUsersTextView;

  public final TextInputLayout sendOptionInputLayout;

  public final AutoCompleteTextView sendOptionTextView;

  /**
   * Private, so instances come only from bind after every reference has been checked for null; the
   * constructor stores the references without checking them again.
   */
  private MailDetailsLayoutBinding(ScrollView rootView,
      TextInputLayout additionalUsersInputLayout,
      AutoCompleteTextView additionalUsersTextView,
      TextInputLayout calendarInputLayout, AutoCompleteTextView calendarTextView,
      TextInputLayout clockInputLayout, AutoCompleteTextView clockTextView,
      TextInputLayout exportTypeInputLayout,
      AutoCompleteTextView exportTypeTextView, LinearLayout scheduleContainer,
      TextInputLayout selectUsersInputLayout,
      AutoCompleteTextView selectUsersTextView,
      TextInputLayout sendOptionInputLayout, AutoCompleteTextView sendOptionTextView) {
    this.rootView = rootView;
    this.additionalUsersInputLayout = additionalUsersInputLayout;
    this.additionalUsersTextView = additionalUsersTextView;
    this.calendarInputLayout = calendarInputLayout;
    this.calendarTextView = calendarTextView;
    this.clockInputLayout = clockInputLayout;
    this.clockTextView = clockTextView;
    this.exportTypeInputLayout = exportTypeInputLayout;
    this.exportTypeTextView = exportTypeTextView;
    this.scheduleContainer = scheduleContainer;
    this.selectUsersInputLayout = selectUsersInputLayout;
    this.selectUsersTextView = selectUsersTextView;
    this.sendOptionInputLayout = sendOptionInputLayout;
    this.sendOptionTextView = sendOptionTextView;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no parent to derive the root's layout parameters
   * from, and nothing is attached.
   */
  public static MailDetailsLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MailDetailsLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off and attaches by hand below. Passing parent still lets
    // the inflater build layout parameters for the root, and bind receives the layout's own root
    // rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.mail_details_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's root. If it is not a ScrollView, the cast at construction
   * throws ClassCastException, but only after all thirteen lookups have succeeded.
   */
  public static MailDetailsLayoutBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The checks run in the order below, so when several views are absent the error names only the
    // first one; for example, a layout that lacks both calendar views reports
    // calendar_input_layout.
    missingId: {
      id = R.id.additional_users_input_layout;
      TextInputLayout additionalUsersInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalUsersInputLayout == null) {
        break missingId;
      }

      id = R.id.additional_users_text_view;
      AutoCompleteTextView additionalUsersTextView = ViewBindings.findChildViewById(rootView, id);
      if (additionalUsersTextView == null) {
        break missingId;
      }

      id = R.id.calendar_input_layout;
      TextInputLayout calendarInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarInputLayout == null) {
        break missingId;
      }

      id = R.id.calendar_text_view;
      AutoCompleteTextView calendarTextView = ViewBindings.findChildViewById(rootView, id);
      if (calendarTextView == null) {
        break missingId;
      }

      id = R.id.clock_input_layout;
      TextInputLayout clockInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (clockInputLayout == null) {
        break missingId;
      }

      id = R.id.clock_text_view;
      AutoCompleteTextView clockTextView = ViewBindings.findChildViewById(rootView, id);
      if (clockTextView == null) {
        break missingId;
      }

      id = R.id.export_type_input_layout;
      TextInputLayout exportTypeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (exportTypeInputLayout == null) {
        break missingId;
      }

      id = R.id.export_type_text_view;
      AutoCompleteTextView exportTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (exportTypeTextView == null) {
        break missingId;
      }

      id = R.id.schedule_container;
      LinearLayout scheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleContainer == null) {
        break missingId;
      }

      id = R.id.select_users_input_layout;
      TextInputLayout selectUsersInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectUsersInputLayout == null) {
        break missingId;
      }

      id = R.id.select_users_text_view;
      AutoCompleteTextView selectUsersTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectUsersTextView == null) {
        break missingId;
      }

      id = R.id.send_option_input_layout;
      TextInputLayout sendOptionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendOptionInputLayout == null) {
        break missingId;
      }

      id = R.id.send_option_text_view;
      AutoCompleteTextView sendOptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendOptionTextView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views; this return is the only way out of
      // the block that skips the throw.
      return new MailDetailsLayoutBinding((ScrollView) rootView, additionalUsersInputLayout,
          additionalUsersTextView, calendarInputLayout, calendarTextView, clockInputLayout,
          clockTextView, exportTypeInputLayout, exportTypeTextView, scheduleContainer,
          selectUsersInputLayout, selectUsersTextView, sendOptionInputLayout, sendOptionTextView);
    }
    // id still holds the last value assigned, which is the id whose lookup failed, and
    // getResourceName turns that integer into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException rather than returning null, so callers never receive a binding
    // with some views missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
