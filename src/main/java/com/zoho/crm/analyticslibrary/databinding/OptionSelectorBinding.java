/*
 * Binds the option selector layout, a LinearLayout root that holds one RadioGroup, to typed
 * references. Callers get the binding either from inflate, which inflates and then calls bind, or
 * from bind on an existing root. The single lookup in bind decides whether a binding is built or
 * an exception is thrown.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;

public final class OptionSelectorBinding implements ViewBinding {
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup options;

  private OptionSelectorBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup options) {
    this.rootView = rootView;
    this.options = options;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the layout's own root, which bind casts to
    // LinearLayout; if attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.option_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionSelectorBinding bind(@NonNull View rootView) {
    // The required child is looked up; if it is missing, it is reported by its id.
    int id;
    missingId: {
      RadioGroup options = ViewBindings.findChildViewById(rootView, R.id.options);
      if (options == null) {
        // id is set only on this failure path, yet it is definitely assigned wherever the code
        // after the block runs, because the success path returns before reaching it.
        id = R.id.options;
        break missingId;
      }

      return new OptionSelectorBinding((LinearLayout) rootView, options);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
