/*
 * Binds the layout_user_info_tablet layout to the same set of typed references as the phone
 * user-info binding: an email text view, an image view, a name text view and the ConstraintLayout
 * root under two names. The two bindings share their lookup order too, so code using either
 * binding reads the same fields. inflate builds the tree and passes it to bind. bind throws a
 * NullPointerException naming the first absent id.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;

public final class LayoutUserInfoTabletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final ConstraintLayout userInfoLayout;

  @NonNull
  public final TextView userName;

  private LayoutUserInfoTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView userEmail, @NonNull ImageView userImage,
      @NonNull ConstraintLayout userInfoLayout, @NonNull TextView userName) {
    this.rootView = rootView;
    this.userEmail = userEmail;
    this.userImage = userImage;
    this.userInfoLayout = userInfoLayout;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserInfoTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserInfoTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only shapes layout params, and attaching is done by
    // hand below.
    View root = inflater.inflate(ResourceIds.layout.layout_user_info_tablet, parent, false);
    // addView on a null parent throws, so attachToParent true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserInfoTabletBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order email, image, name. id always holds the id of the current step, so
    // a break reports exactly the view that failed.
    missingId: {
      id = ResourceIds.id.user_email;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = ResourceIds.id.user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      // This field is the root view itself, taken by a cast with no lookup, so it is identical to
      // getRoot() and cannot be missing.
      ConstraintLayout userInfoLayout = (ConstraintLayout) rootView;

      id = ResourceIds.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The constructor receives the root twice, once as rootView and once as userInfoLayout.
      return new LayoutUserInfoTabletBinding((ConstraintLayout) rootView, userEmail, userImage,
          userInfoLayout, userName);
    }
    // This line runs only after a break. The resource name of the failed id becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
