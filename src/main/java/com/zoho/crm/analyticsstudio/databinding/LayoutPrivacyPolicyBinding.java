/*
 * Collects the privacy-policy screen's ten required views into final fields on one object: two
 * buttons, a network-error group, an open-in-browser group, a progress bar and a WebView. The
 * inflate overloads build the layout and pass its root to bind. bind looks each view up by id in a
 * fixed order and stops at the first one not found, throwing a NullPointerException whose message
 * carries that id's resource name. Only when all ten are found does it cast the root to
 * ConstraintLayout and call the private constructor.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.utility.ChartProgressBar;

public final class LayoutPrivacyPolicyBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Found under the id agree, the same id constant the simple privacy-policy binding uses for its
   * own agree button.
   */
  public final Button agree;

  public final Button disagreeAndExit;

  public final ImageView networkErrorImage;

  public final TextView networkErrorMsg;

  public final TextView networkErrorRetry;

  /**
   * Typed as a ConstraintLayout, so a view with this id of another type fails at its assignment in
   * bind with a ClassCastException, not the missing-view error.
   */
  public final ConstraintLayout networkErrorView;

  public final ConstraintLayout openInBrowserParent;

  public final TextView openInBrowserText;

  public final ChartProgressBar progressBar;

  public final WebView webView;

  private LayoutPrivacyPolicyBinding(ConstraintLayout rootView, Button agree,
      Button disagreeAndExit, ImageView networkErrorImage,
      TextView networkErrorMsg, TextView networkErrorRetry,
      ConstraintLayout networkErrorView, ConstraintLayout openInBrowserParent,
      TextView openInBrowserText, ChartProgressBar progressBar,
      WebView webView) {
    this.rootView = rootView;
    this.agree = agree;
    this.disagreeAndExit = disagreeAndExit;
    this.networkErrorImage = networkErrorImage;
    this.networkErrorMsg = networkErrorMsg;
    this.networkErrorRetry = networkErrorRetry;
    this.networkErrorView = networkErrorView;
    this.openInBrowserParent = openInBrowserParent;
    this.openInBrowserText = openInBrowserText;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutPrivacyPolicyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutPrivacyPolicyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so bind always receives the layout's own root, then adds
    // it to parent only on request; a null parent with attachToParent set to true throws at
    // addView.
    View root = inflater.inflate(ResourceIds.layout.layout_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutPrivacyPolicyBinding bind(View rootView) {
    int id;
    // If several views are absent, only the first in this order is reported, because the first
    // null lookup breaks out with id set to it. For example, with network_error_msg and webView
    // both absent, the message names network_error_msg.
    missingId: {
      id = ResourceIds.id.agree;
      Button agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = ResourceIds.id.disagree_and_exit;
      Button disagreeAndExit = ViewBindings.findChildViewById(rootView, id);
      if (disagreeAndExit == null) {
        break missingId;
      }

      id = ResourceIds.id.network_error_image;
      ImageView networkErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorImage == null) {
        break missingId;
      }

      id = ResourceIds.id.network_error_msg;
      TextView networkErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorMsg == null) {
        break missingId;
      }

      id = ResourceIds.id.network_error_retry;
      TextView networkErrorRetry = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorRetry == null) {
        break missingId;
      }

      id = ResourceIds.id.network_error_view;
      ConstraintLayout networkErrorView = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorView == null) {
        break missingId;
      }

      id = ResourceIds.id.open_in_browser_parent;
      ConstraintLayout openInBrowserParent = ViewBindings.findChildViewById(rootView, id);
      if (openInBrowserParent == null) {
        break missingId;
      }

      id = ResourceIds.id.open_in_browser_text;
      TextView openInBrowserText = ViewBindings.findChildViewById(rootView, id);
      if (openInBrowserText == null) {
        break missingId;
      }

      id = ResourceIds.id.progress_bar;
      ChartProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.id.webView;
      // This is the last lookup; once it passes, all ten references are non-null when the
      // constructor runs.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new LayoutPrivacyPolicyBinding((ConstraintLayout) rootView, agree, disagreeAndExit,
          networkErrorImage, networkErrorMsg, networkErrorRetry, networkErrorView,
          openInBrowserParent, openInBrowserText, progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
