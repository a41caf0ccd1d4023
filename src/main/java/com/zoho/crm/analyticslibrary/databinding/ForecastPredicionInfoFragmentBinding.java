/*
 * Binds the prediction info layout, whose root is a CardView, to its content text, title text and
 * title divider. Both inflate methods end in bind, which finds the three children in the order
 * content, title, title divider and stops with a NullPointerException at the first absent one.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastPredicionInfoFragmentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CustomTextView content;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final View titleDivider;

  private ForecastPredicionInfoFragmentBinding(@NonNull CardView rootView,
      @NonNull CustomTextView content, @NonNull CustomTextView title, @NonNull View titleDivider) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastPredicionInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastPredicionInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView attaches the root while still using
    // parent for layout params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.forecast_predicion_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastPredicionInfoFragmentBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with id holding its resource id.
    int id;
    // id is updated before every lookup, so when a break leaves the block it names the view that
    // was not found.
    missingId: {
      id = R.id.content;
      CustomTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      // rootView must be a CardView or the cast throws ClassCastException.
      return new ForecastPredicionInfoFragmentBinding((CardView) rootView, content, title,
          titleDivider);
    }
    // getResourceName gives the full package:type/entry name, for example the title entry when
    // only content was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
