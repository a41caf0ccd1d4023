/*
 * Binds the fragment_shake_to_feedback_dialog_mobile_land layout to typed view fields. It has the
 * same six field types and looks up the same ids as FragmentShakeToFeedbackDialogBinding, so that
 * layout must also define all six ids or bind fails. Either inflate overload builds the view tree
 * and passes it to bind. bind searches for each id in turn and constructs the binding only when
 * all of them are found. Otherwise it throws a NullPointerException naming the first missing id.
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

public final class FragmentShakeToFeedbackDialogMobileLandBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView shakeToFeedbackClose;

  public final AppCompatCheckBox shakeToFeedbackDontShowAgain;

  public final TextView shakeToFeedbackFeedbackBtn;

  public final ImageView shakeToFeedbackIcon;

  public final TextView shakeToFeedbackReportBugBtn;

  public final TextView shakeToFeedbackTitle;

  /**
   * Private, so every instance comes from bind, and bind passes only views it has checked for
   * null.
   */
  private FragmentShakeToFeedbackDialogMobileLandBinding(ConstraintLayout rootView,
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

  public static FragmentShakeToFeedbackDialogMobileLandBinding inflate(
      LayoutInflater inflater) {
    // A null parent and false return a root that is attached nowhere and has no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  public static FragmentShakeToFeedbackDialogMobileLandBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent only provides layout parameters,
    // and addView below runs only for attachToParent true, where a null parent would throw a
    // NullPointerException.
    View root = inflater.inflate(ResourceIds.layout.fragment_shake_to_feedback_dialog_mobile_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentShakeToFeedbackDialogMobileLandBinding bind(View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found; with the checkbox missing, it is shake_to_feedback_dont_show_again.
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

      // Reached only when all six views were found; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new FragmentShakeToFeedbackDialogMobileLandBinding((ConstraintLayout) rootView,
          shakeToFeedbackClose, shakeToFeedbackDontShowAgain, shakeToFeedbackFeedbackBtn,
          shakeToFeedbackIcon, shakeToFeedbackReportBugBtn, shakeToFeedbackTitle);
    }
    // The numeric id becomes its package:type/name resource name, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
