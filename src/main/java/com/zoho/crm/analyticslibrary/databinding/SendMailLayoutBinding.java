/*
 * Binds the send_mail_layout: a ConstraintLayout root with a ZCRMAnalyticsToolBar, a FrameLayout,
 * a LinearLayout and two Buttons. The inflate overloads produce the view tree and defer to bind.
 * bind looks up the five children once, in a fixed order, and throws with the name of the first ID
 * that is absent; the finished object exposes them as final fields.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;

public final class SendMailLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final FrameLayout rootContent;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final ZCRMAnalyticsToolBar toolBar;

  @NonNull
  public static SendMailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendMailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.send_mail_layout, parent, false);
    // Attaching is done here rather than by the inflater so that bind receives the root, not the
    // parent. parent must be non-null when this is true.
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

  private SendMailLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionLayout, @NonNull Button cancelButton,
      @NonNull FrameLayout rootContent, @NonNull Button sendButton,
      @NonNull ZCRMAnalyticsToolBar toolBar) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.cancelButton = cancelButton;
    this.rootContent = rootContent;
    this.sendButton = sendButton;
    this.toolBar = toolBar;
  }

  @NonNull
  public static SendMailLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.root_content;
      FrameLayout rootContent = ViewBindings.findChildViewById(rootView, id);
      if (rootContent == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // toolBar is checked last, so it is reported only when the four earlier views were all
      // found.
      id = R.id.toolBar;
      ZCRMAnalyticsToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Only reached when all five lookups succeed. The cast requires the inflated root to be a
      // ConstraintLayout.
      return new SendMailLayoutBinding((ConstraintLayout) rootView, actionLayout, cancelButton,
          rootContent, sendButton, toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
