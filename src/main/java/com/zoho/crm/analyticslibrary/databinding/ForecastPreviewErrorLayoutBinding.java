/*
 * Binds the forecast preview error layout, rooted at a ConstraintLayout, to its error icon,
 * message text, title text and retry text view. Either inflate method hands the inflated root to
 * bind, which resolves the four children by id in a fixed order and throws a NullPointerException
 * naming the first absent one. Callers can also call bind on a root they inflated themselves.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastPreviewErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorIconView;

  @NonNull
  public final CustomTextView errorMessageView;

  @NonNull
  public final CustomTextView errorTitleView;

  @NonNull
  public final CustomTextView retryView;

  private ForecastPreviewErrorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView errorIconView, @NonNull CustomTextView errorMessageView,
      @NonNull CustomTextView errorTitleView, @NonNull CustomTextView retryView) {
    this.rootView = rootView;
    this.errorIconView = errorIconView;
    this.errorMessageView = errorMessageView;
    this.errorTitleView = errorTitleView;
    this.retryView = retryView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastPreviewErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is returned detached, without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastPreviewErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params at this step; attaching happens through addView, which
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.forecast_preview_error_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastPreviewErrorLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with id holding its resource id.
    int id;
    // Lookups run icon, message, title, retry; each sets id first, so a break leaves the missing
    // view's id in place.
    missingId: {
      id = R.id.error_icon_view;
      ImageView errorIconView = ViewBindings.findChildViewById(rootView, id);
      if (errorIconView == null) {
        break missingId;
      }

      id = R.id.error_message_view;
      CustomTextView errorMessageView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageView == null) {
        break missingId;
      }

      id = R.id.error_title_view;
      CustomTextView errorTitleView = ViewBindings.findChildViewById(rootView, id);
      if (errorTitleView == null) {
        break missingId;
      }

      id = R.id.retry_view;
      CustomTextView retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ForecastPreviewErrorLayoutBinding((ConstraintLayout) rootView, errorIconView,
          errorMessageView, errorTitleView, retryView);
    }
    // Example: a layout with the icon and message but no error_title_view breaks at the third
    // lookup and reports that name, and retry_view is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
