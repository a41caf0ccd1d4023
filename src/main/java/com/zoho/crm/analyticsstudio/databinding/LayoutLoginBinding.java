/*
 * Binds the layout_login layout, whose ConstraintLayout root is exposed both as the root and as
 * contentView, alongside one required OnBoardingScreenLayout child. Either inflate overload builds
 * the tree and passes it to bind. bind casts the root, then looks up on_boarding_screen_view, and
 * throws a NullPointerException naming that id if it is absent.
 */
package com.zoho.crm.analyticsstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.view.login.OnBoardingScreenLayout;

public final class LayoutLoginBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; bind passes the root for both.
   */
  public final ConstraintLayout contentView;

  public final OnBoardingScreenLayout onBoardingScreenView;

  private LayoutLoginBinding(ConstraintLayout rootView,
      ConstraintLayout contentView,
      OnBoardingScreenLayout onBoardingScreenView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.onBoardingScreenView = onBoardingScreenView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is done by addView below, which fails
    // with a null parent.
    View root = inflater.inflate(ResourceIds.layout.layout_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutLoginBinding bind(View rootView) {
    // The content view is the root itself, taken by cast rather than by lookup, so it can never be
    // reported missing.
    ConstraintLayout contentView = (ConstraintLayout) rootView;

    int id = ResourceIds.id.on_boarding_screen_view;
    // The only lookup in bind, so it needs no labeled block.
    OnBoardingScreenLayout onBoardingScreenView = ViewBindings.findChildViewById(rootView, id);
    if (onBoardingScreenView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutLoginBinding((ConstraintLayout) rootView, contentView, onBoardingScreenView);
  }
}
