/*
 * Binds the simpler privacy-policy layout: a ConstraintLayout root with the agree and
 * disagree_and_exit buttons and a privacy_policy_checkout_text label. Inflation hands the root to
 * bind, which resolves the three ids in that order. It returns the binding, or stops at the first
 * absent id and throws with its resource name. The two button ids are the same constants the full
 * privacy-policy binding looks up.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class LayoutPrivacyPolicySimpleBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button agree;

  public final Button disagreeAndExit;

  public final TextView privacyPolicyCheckoutText;

  private LayoutPrivacyPolicySimpleBinding(ConstraintLayout rootView,
      Button agree, Button disagreeAndExit,
      TextView privacyPolicyCheckoutText) {
    this.rootView = rootView;
    this.agree = agree;
    this.disagreeAndExit = disagreeAndExit;
    this.privacyPolicyCheckoutText = privacyPolicyCheckoutText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutPrivacyPolicySimpleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutPrivacyPolicySimpleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView below does the attaching, so the returned binding's
    // root is the inflated layout, not parent.
    View root = inflater.inflate(ResourceIds.layout.layout_privacy_policy_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutPrivacyPolicySimpleBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup so that the throw after the block reports the one that
    // failed.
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

      id = ResourceIds.id.privacy_policy_checkout_text;
      TextView privacyPolicyCheckoutText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyCheckoutText == null) {
        break missingId;
      }

      return new LayoutPrivacyPolicySimpleBinding((ConstraintLayout) rootView, agree,
          disagreeAndExit, privacyPolicyCheckoutText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
