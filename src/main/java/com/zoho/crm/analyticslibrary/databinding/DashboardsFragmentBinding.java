/*
 * Binds the dashboards list screen, whose LinearLayout root holds a content area, the dashboards
 * RecyclerView, a swipe-to-refresh container, an error frame and a progress view. Inflating goes
 * through bind, which looks up five children by id in order and throws on the first absent one,
 * naming it. The root is reused as dashboardsLayout. Every field is therefore non-null, and all of
 * them belong to one view tree.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;

public final class DashboardsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final LinearLayout dashboardsLayout;

  @NonNull
  public final RecyclerView dashboardsRecyclerView;

  @NonNull
  public final FrameLayout errorLayoutFrame;

  @NonNull
  public final ProgressBarViewStub progressBarViewStub;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshView;

  private DashboardsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull LinearLayout dashboardsLayout,
      @NonNull RecyclerView dashboardsRecyclerView, @NonNull FrameLayout errorLayoutFrame,
      @NonNull ProgressBarViewStub progressBarViewStub,
      @NonNull SwipeRefreshLayout swipeRefreshView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.dashboardsLayout = dashboardsLayout;
    this.dashboardsRecyclerView = dashboardsRecyclerView;
    this.errorLayoutFrame = errorLayoutFrame;
    this.progressBarViewStub = progressBarViewStub;
    this.swipeRefreshView = swipeRefreshView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout parameters against,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater, so bind sees the same
    // root either way.
    View root = inflater.inflate(R.layout.dashboards_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardsFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Five lookups each follow an update of id; the first lookup that returns null breaks out here
    // with id still set, and the later lookups are skipped.
    missingId: {
      id = R.id.content_view;
      ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // This is taken from the root rather than found by id, so it cannot break out; the cast
      // fails if the root is not a LinearLayout.
      LinearLayout dashboardsLayout = (LinearLayout) rootView;

      id = R.id.dashboards_recycler_view;
      // The cast only checks the class at runtime: a view with this id that is not a RecyclerView
      // throws ClassCastException and never reaches the missing-view message.
      RecyclerView dashboardsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardsRecyclerView == null) {
        break missingId;
      }

      id = R.id.error_layout_frame;
      FrameLayout errorLayoutFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutFrame == null) {
        break missingId;
      }

      id = R.id.progress_bar_view_stub;
      ProgressBarViewStub progressBarViewStub = (ProgressBarViewStub) ViewBindings.findChildViewById(rootView, id);
      if (progressBarViewStub == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_view;
      SwipeRefreshLayout swipeRefreshView = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshView == null) {
        break missingId;
      }

      return new DashboardsFragmentBinding((LinearLayout) rootView, contentView, dashboardsLayout,
          dashboardsRecyclerView, errorLayoutFrame, progressBarViewStub, swipeRefreshView);
    }
    // getResourceName gives the full resource name, of the form package:id/swipe_refresh_view, so
    // the message names the layout entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
