/*
 * Binds the fragment_shake_to_feedback_dialog layout to typed view fields. Both inflate overloads
 * build the view tree and pass it to bind. bind looks up six child views by id in a fixed order
 * and builds the binding only after every lookup has returned a view. If any view is absent, bind
 * stops at the first one missing and throws a NullPointerException naming that id's resource name.
 * Every field is final and set once by the private constructor, so a binding never changes after
 * it is created.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class FragmentShakeToFeedbackDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView shakeToFeedbackClose;

  public final AppCompatCheckBox shakeToFeedbackDontShowAgain;

  public final TextView shakeToFeedbackFeedbackBtn;

  public final ImageView shakeToFeedbackIcon;

  public final TextView shakeToFeedbackReportBugBtn;

  public final TextView shakeToFeedbackTitle;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind passes only
   * views it has already checked for null.
   */
  private FragmentShakeToFeedbackDialogBinding(ConstraintLayout rootView,
      ImageView shakeToFeedbackClose,
      AppCompatCheckBox shakeToFeedbackDontShowAgain,
      TextView shakeToFeedbackFeedbackBtn, ImageView shakeToFeedbackIcon,
      TextView shakeToFeedbackReportBugBtn, TextView shakeToFeedbackTitle) {
    this.rootView = rootView;
    this.shakeToFeedbackClose = shakeToFeedbackClose;
    this.shakeToFeedbackDontShowAgain = shakeToFeedbackDontShowAgain;
    this.shakeToFeedbackFeedbackBtn = shakeToFeedbackFeedbackBtn;
    this.shakeToFeedbackIcon = shakeToFeedbackIcon;
    this.shakeToFeedbackReportBugBtn = shakeToFeedbackReportBugBtn;
    this.shakeToFeedbackTitle = shakeToFeedbackTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentShakeToFeedbackDialogBinding inflate(
      LayoutInflater inflater) {
    // A null parent with false means the root gets no layout parameters from a parent and is
    // returned detached, for the caller to place.
    return inflate(inflater, null, false);
  }

  public static FragmentShakeToFeedbackDialogBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the parent only supplies layout parameters and the
    // next lines do the attaching; passing attachToParent true with a null parent therefore fails
    // at parent.addView with a NullPointerException.
    View root = inflater.inflate(ResourceIds.layout.fragment_shake_to_feedback_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentShakeToFeedbackDialogBinding bind(View rootView) {
    // id is reassigned before each lookup, so when a break leaves the labeled block it still holds
    // the id that was not found; if the close icon and checkbox exist but the feedback button does
    // not, id is shake_to_feedback_feedback_btn when the exception is built.
    int id;
    missingId: {
      id = ResourceIds.id.shake_to_feedback_close;
      ImageView shakeToFeedbackClose = ViewBindings.findChildViewById(rootView, id);
      if (shakeToFeedbackClose == null) {
        break missingId;
      }

      id = ResourceIds.id.shake_to_feedback_dont_show_again;
      AppCompatCheckBox shakeToFeedbackDontShowAgain = ViewBindings.findChildViewById(rootView, id);
      if (shakeToFeedbackDontShowAgain == null) {
        break missingId;
      }

      id = ResourceIds.id.shake_to_feedback_feedback_btn;
      TextView shakeToFeedbackFeedbackBtn = ViewBindings.findChildViewById(rootView, id);
      if (shakeToFeedbackFeedbackBtn == null) {
        break missingId;
      }

      id = ResourceIds.id.shake_to_feedback_icon;
      ImageView shakeToFeedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (shakeToFeedbackIcon == null) {
        break missingId;
      }

      id = ResourceIds.id.shake_to_feedback_report_bug_btn;
      TextView shakeToFeedbackReportBugBtn = ViewBindings.findChildViewById(rootView, id);
      if (shakeToFeedbackReportBugBtn == null) {
        break missingId;
      }

      id = ResourceIds.id.shake_to_feedback_title;
      TextView shakeToFeedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (shakeToFeedbackTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // bound root is not a ConstraintLayout.
      return new FragmentShakeToFeedbackDialogBinding((ConstraintLayout) rootView,
          shakeToFeedbackClose, shakeToFeedbackDontShowAgain, shakeToFeedbackFeedbackBtn,
          shakeToFeedbackIcon, shakeToFeedbackReportBugBtn, shakeToFeedbackTitle);
    }
    // getResourceName turns the numeric id into its readable package:type/name form, so the
    // message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
