/*
 * Wraps the scrollable_multi_chart_view layout, whose root is a NestedScrollView holding a
 * LinearLayout container. Both inflate overloads end in bind, which finds the container once and
 * throws if it is absent.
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
import androidx.core.widget.NestedScrollView;

import com.zoho.crm.analyticslibrary.R;

public final class ScrollableMultiChartViewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public static ScrollableMultiChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollableMultiChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scrollable_multi_chart_view, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  private ScrollableMultiChartViewBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout scrollContainer, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.scrollContainer = scrollContainer;
    this.scrollView = scrollView;
  }

  @NonNull
  public static ScrollableMultiChartViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scroll_container;
      LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // The scroll view is the root itself, not a child, so it is cast rather than looked up;
      // scrollView and getRoot() return the same object.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new ScrollableMultiChartViewBinding((NestedScrollView) rootView, scrollContainer,
          scrollView);
    }
    // Only scroll_container can lead here, since it is the single lookup, and the message carries
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
