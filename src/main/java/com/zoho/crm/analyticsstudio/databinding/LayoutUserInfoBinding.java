/*
 * Binds the layout_user_info layout to typed references: an email text view, an image view and a
 * name text view, plus the ConstraintLayout root under two names. inflate builds the tree and
 * hands it to bind. bind looks up the children in order and throws a NullPointerException naming
 * the first id that is absent. On success it builds an instance with final fields.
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

public final class LayoutUserInfoBinding implements ViewBinding {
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

  private LayoutUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView userEmail,
      @NonNull ImageView userImage, @NonNull ConstraintLayout userInfoLayout,
      @NonNull TextView userName) {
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
  public static LayoutUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens separately below, so a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(ResourceIds.layout.layout_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break out of this block leaves the missing view's id
    // in id for the message after the block.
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

      // userInfoLayout is not looked up: it is the root itself, obtained by a cast, so it and
      // getRoot() refer to the same object. This step does not change id.
      ConstraintLayout userInfoLayout = (ConstraintLayout) rootView;

      id = ResourceIds.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The second cast repeats the one above; both throw ClassCastException if the root is not a
      // ConstraintLayout.
      return new LayoutUserInfoBinding((ConstraintLayout) rootView, userEmail, userImage,
          userInfoLayout, userName);
    }
    // The exception reports the resource name of the first missing view, for example the email id
    // when no child has it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
