/*
 * Binds the report_send_mail_bottom_sheet resource and exposes its controls as public final
 * fields. Most of them come in pairs, a TextInputLayout and an AutoCompleteTextView for each of
 * six inputs, alongside a cancel ImageView, a title, a send Button, a LinearLayout and an inner
 * ConstraintLayout. Either inflate overload inflates the layout and passes the root to bind. bind
 * looks up all seventeen children by id in a fixed order and constructs the binding only if none
 * is missing, otherwise it throws naming the first id that was not found. Fields are assigned once
 * in the private constructor and never change.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.crm.analyticslibrary.R;

public final class ReportSendMailBottomSheetBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each input is held twice: the TextInputLayout and the AutoCompleteTextView are looked up
   * separately by their own ids, so code working with one input may need both fields.
   */
  @NonNull
  public final TextInputLayout additionalUsersInputLayout;

  @NonNull
  public final AutoCompleteTextView additionalUsersTextView;

  /**
   * An ImageView rather than a Button, found by the btn_cancel id.
   */
  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final TextInputLayout calendarInputLayout;

  @NonNull
  public final AutoCompleteTextView calendarTextView;

  @NonNull
  public final TextInputLayout clockInputLayout;

  @NonNull
  public final AutoCompleteTextView clockTextView;

  /**
   * Found by its own id like the other children; it is not taken from the root the way rootView
   * is.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final TextInputLayout exportTypeInputLayout;

  @NonNull
  public final AutoCompleteTextView exportTypeTextView;

  /**
   * Typed as LinearLayout; bind casts to that type, so changing the view type in the layout
   * requires changing it here too, or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout scheduleContainer;

  @NonNull
  public final TextInputLayout selectUsersInputLayout;

  @NonNull
  public final AutoCompleteTextView selectUsersTextView;

  @NonNull
  public final TextView sendMailTitle;

  @NonNull
  public final TextInputLayout sendOptionInputLayout;

  @NonNull
  public final AutoCompleteTextView sendOptionTextView;

  /**
   * The only Button in the binding; the cancel control is an ImageView.
   */
  @NonNull
  public final Button shareThroughMail;

  /**
   * Private so that objects come only from bind, after every argument was checked for null; the
   * parameter order must match the argument order used at the end of bind.
   */
  private ReportSendMailBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout additionalUsersInputLayout,
      @NonNull AutoCompleteTextView additionalUsersTextView, @NonNull ImageView btnCancel,
      @NonNull TextInputLayout calendarInputLayout,
      @NonNull AutoCompleteTextView calendarTextView,
      @NonNull TextInputLayout clockInputLayout, @NonNull AutoCompleteTextView clockTextView,
      @NonNull ConstraintLayout constraint, @NonNull TextInputLayout exportTypeInputLayout,
      @NonNull AutoCompleteTextView exportTypeTextView,
      @NonNull LinearLayout scheduleContainer,
      @NonNull TextInputLayout selectUsersInputLayout,
      @NonNull AutoCompleteTextView selectUsersTextView, @NonNull TextView sendMailTitle,
      @NonNull TextInputLayout sendOptionInputLayout,
      @NonNull AutoCompleteTextView sendOptionTextView, @NonNull Button shareThroughMail) {
    this.rootView = rootView;
    this.additionalUsersInputLayout = additionalUsersInputLayout;
    this.additionalUsersTextView = additionalUsersTextView;
    this.btnCancel = btnCancel;
    this.calendarInputLayout = calendarInputLayout;
    this.calendarTextView = calendarTextView;
    this.clockInputLayout = clockInputLayout;
    this.clockTextView = clockTextView;
    this.constraint = constraint;
    this.exportTypeInputLayout = exportTypeInputLayout;
    this.exportTypeTextView = exportTypeTextView;
    this.scheduleContainer = scheduleContainer;
    this.selectUsersInputLayout = selectUsersInputLayout;
    this.selectUsersTextView = selectUsersTextView;
    this.sendMailTitle = sendMailTitle;
    this.sendOptionInputLayout = sendOptionInputLayout;
    this.sendOptionTextView = sendOptionTextView;
    this.shareThroughMail = shareThroughMail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root without container layout params and unattached.
   */
  @NonNull
  public static ReportSendMailBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate is always told not to attach; when attachToParent is true the root is added by the
   * addView call below, which needs parent to be non-null.
   */
  @NonNull
  public static ReportSendMailBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report_send_mail_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order below and the first null ends them, so only one missing view is
   * ever reported per call even if several are absent.
   */
  @NonNull
  public static ReportSendMailBottomSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it names the view that was not
      // found.
      id = R.id.additional_users_input_layout;
      // A view of another type under this id makes the cast throw ClassCastException; only a null
      // result reaches the check below.
      TextInputLayout additionalUsersInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (additionalUsersInputLayout == null) {
        break missingId;
      }

      id = R.id.additional_users_text_view;
      AutoCompleteTextView additionalUsersTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (additionalUsersTextView == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageView btnCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.calendar_input_layout;
      TextInputLayout calendarInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (calendarInputLayout == null) {
        break missingId;
      }

      id = R.id.calendar_text_view;
      AutoCompleteTextView calendarTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (calendarTextView == null) {
        break missingId;
      }

      id = R.id.clock_input_layout;
      TextInputLayout clockInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (clockInputLayout == null) {
        break missingId;
      }

      id = R.id.clock_text_view;
      AutoCompleteTextView clockTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (clockTextView == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.export_type_input_layout;
      TextInputLayout exportTypeInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (exportTypeInputLayout == null) {
        break missingId;
      }

      id = R.id.export_type_text_view;
      AutoCompleteTextView exportTypeTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (exportTypeTextView == null) {
        break missingId;
      }

      id = R.id.schedule_container;
      LinearLayout scheduleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (scheduleContainer == null) {
        break missingId;
      }

      id = R.id.select_users_input_layout;
      TextInputLayout selectUsersInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectUsersInputLayout == null) {
        break missingId;
      }

      id = R.id.select_users_text_view;
      AutoCompleteTextView selectUsersTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (selectUsersTextView == null) {
        break missingId;
      }

      // This id is written in camel case unlike its neighbours; the R field name follows the id in
      // the layout, so renaming it there changes this line's reference.
      id = R.id.sendMailTitle;
      TextView sendMailTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendMailTitle == null) {
        break missingId;
      }

      id = R.id.send_option_input_layout;
      TextInputLayout sendOptionInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (sendOptionInputLayout == null) {
        break missingId;
      }

      id = R.id.send_option_text_view;
      AutoCompleteTextView sendOptionTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (sendOptionTextView == null) {
        break missingId;
      }

      // Last lookup; if it succeeds, all seventeen children are present.
      id = R.id.share_through_mail;
      Button shareThroughMail = (Button) ViewBindings.findChildViewById(rootView, id);
      if (shareThroughMail == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a root of another type fails only after
      // every child lookup has succeeded.
      return new ReportSendMailBottomSheetBinding((ConstraintLayout) rootView,
          additionalUsersInputLayout, additionalUsersTextView, btnCancel, calendarInputLayout,
          calendarTextView, clockInputLayout, clockTextView, constraint, exportTypeInputLayout,
          exportTypeTextView, scheduleContainer, selectUsersInputLayout, selectUsersTextView,
          sendMailTitle, sendOptionInputLayout, sendOptionTextView, shareThroughMail);
    }
    // getResourceName maps the integer id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception ends the call; no partially filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
