/*
 * Binds the forecast row loading layout, a ShimmerFrameLayout root around a single LinearLayout
 * container. With one required child, bind uses a plain null check instead of a labelled block and
 * throws a NullPointerException with the container's resource name if it is missing.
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zoho.crm.analyticslibrary.R;

public final class ForecastRowLoadingBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  private ForecastRowLoadingBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastRowLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastRowLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so that addView can attach by hand; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.forecast_row_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastRowLoadingBinding bind(@NonNull View rootView) {
    int id = R.id.container;
    // The lookup searches the root's children, not the root itself, so a root that carries the
    // container id does not count.
    LinearLayout container = ViewBindings.findChildViewById(rootView, id);
    if (container == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the root is not a ShimmerFrameLayout.
    return new ForecastRowLoadingBinding((ShimmerFrameLayout) rootView, container);
  }
}
