/*
 * Binds the portal selection screen, whose root ConstraintLayout must hold seven children: a
 * toolbar, a title TextView, two container layouts, a SwipeRefreshLayout, the portal RecyclerView
 * and a progress bar. inflate produces the view and delegates to bind; bind is also the entry
 * point for a view that already exists. It checks the seven children in declaration order before
 * building the instance, so every public field is non-null once construction returns, and the
 * first absent child ends the process with a NullPointerException.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.AnalyticsToolbar;
import com.zoho.crm.analyticsstudio.uiComponents.utility.ChartProgressBar;

public final class FragmentSelectPortalBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dataContainer;

  @NonNull
  public final ConstraintLayout networkBarContainer;

  @NonNull
  public final SwipeRefreshLayout portalSwipeToRefresh;

  @NonNull
  public final RecyclerView portalsRecyclerView;

  @NonNull
  public final ChartProgressBar progressBar;

  @NonNull
  public final AnalyticsToolbar toolBar;

  @NonNull
  public final TextView toolBarTitle;

  /**
   * Single-argument form: no parent and no attachment, so the caller adds getRoot to a hierarchy
   * itself.
   */
  @NonNull
  public static FragmentSelectPortalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated layout root rather than the
    // parent; attaching is done by hand below, which keeps bind working on the right view.
    View root = inflater.inflate(ResourceIds.layout.fragment_select_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentSelectPortalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dataContainer, @NonNull ConstraintLayout networkBarContainer,
      @NonNull SwipeRefreshLayout portalSwipeToRefresh,
      @NonNull RecyclerView portalsRecyclerView, @NonNull ChartProgressBar progressBar,
      @NonNull AnalyticsToolbar toolBar, @NonNull TextView toolBarTitle) {
    this.rootView = rootView;
    this.dataContainer = dataContainer;
    this.networkBarContainer = networkBarContainer;
    this.portalSwipeToRefresh = portalSwipeToRefresh;
    this.portalsRecyclerView = portalsRecyclerView;
    this.progressBar = progressBar;
    this.toolBar = toolBar;
    this.toolBarTitle = toolBarTitle;
  }

  @NonNull
  public static FragmentSelectPortalBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the constructor call; id always holds the id
    // tried last.
    missingId: {
      id = ResourceIds.id.data_container;
      ConstraintLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.network_bar_container;
      ConstraintLayout networkBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (networkBarContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.portal_swipe_to_refresh;
      SwipeRefreshLayout portalSwipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (portalSwipeToRefresh == null) {
        break missingId;
      }

      id = ResourceIds.id.portals_recycler_view;
      RecyclerView portalsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (portalsRecyclerView == null) {
        break missingId;
      }

      id = ResourceIds.id.progress_bar;
      ChartProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // For example, if only tool_bar is missing, the first five lookups succeed, id becomes
      // tool_bar, the break fires, and the exception below names it.
      id = ResourceIds.id.tool_bar;
      AnalyticsToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = ResourceIds.id.tool_bar_title;
      TextView toolBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTitle == null) {
        break missingId;
      }

      return new FragmentSelectPortalBinding((ConstraintLayout) rootView, dataContainer,
          networkBarContainer, portalSwipeToRefresh, portalsRecyclerView, progressBar, toolBar,
          toolBarTitle);
    }
    // Runs only after a break; getResourceName resolves id to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
