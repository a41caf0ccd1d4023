/*
 * Wraps the list_adapter_progress_layout view, a LinearLayout root holding one
 * ProgressBarViewStub, so callers get both views already typed. inflate creates the view, and bind
 * checks that the progress_bar_view_stub id exists under the root. If it does not, bind throws a
 * NullPointerException with that id's resource name.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;

/**
 * Binding for the R.layout.list_adapter_progress_layout layout.
 */
public final class ListAdapterProgressLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  private ListAdapterProgressLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBarViewStub progressBarViewStub) {
    this.rootView = rootView;
    this.progressBarViewStub = progressBarViewStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAdapterProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAdapterProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-based layout params, and
    // attachment is left to the attachToParent flag below.
    View root = inflater.inflate(R.layout.list_adapter_progress_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAdapterProgressLayoutBinding bind(@NonNull View rootView) {
    // A lookup that finds nothing breaks out with its id, which names the missing view.
    int id;
    missingId: {
      id = R.id.progress_bar_view_stub;
      // HomepageFragmentBinding uses the same id; each binding looks it up only beneath its own
      // root, so the two never resolve to each other's views.
      ProgressBarViewStub progressBarViewStub = ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type fails this cast.
      return new ListAdapterProgressLayoutBinding((LinearLayout) rootView, progressBarViewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
