/*
 * Binds the Zia activity screen, whose root is a MotionLayout holding a toolbar, a title, a
 * progress bar, a swipe-refresh layout, a notification RecyclerView, and four GradientFAB buttons,
 * two of them with text labels. inflate creates the tree, and bind resolves fourteen children by
 * id in a fixed order before building the binding. Any absent child aborts with a
 * NullPointerException naming its resource. The root MotionLayout is exposed twice, through
 * getRoot and through ziaActivityContentLayout, and both refer to the same object.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analyticsstudio.ResourceIds;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.AnalyticsToolbar;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.GradientFAB;
import com.zoho.crm.analyticsstudio.uiComponents.utility.ChartProgressBar;

public final class ZiaActivityBinding implements ViewBinding {
  /**
   * Same object as ziaActivityContentLayout; both come from casting the view passed to bind.
   */
  private final MotionLayout rootView;

  public final ConstraintLayout dataContainer;

  public final ConstraintLayout networkBarContainer;

  public final TextView title;

  public final AnalyticsToolbar toolBar;

  public final GradientFAB ziaActiveBtn;

  /**
   * Not a separate child: bind fills it with the root view itself, so changes made through it act
   * on the whole screen's root.
   */
  public final MotionLayout ziaActivityContentLayout;

  /**
   * Typed only as View, so any kind of view carrying the placeholder id satisfies bind.
   */
  public final View ziaActivityPlaceholder;

  public final GradientFAB ziaCallBtn;

  public final TextView ziaCallText;

  public final GradientFAB ziaChatBtn;

  public final TextView ziaChatText;

  public final GradientFAB ziaCloseBtn;

  public final RecyclerView ziaNotificationRecyclerView;

  public final ChartProgressBar ziaProgressBar;

  public final SwipeRefreshLayout ziaSwipeRefreshLayout;

  private ZiaActivityBinding(MotionLayout rootView,
      ConstraintLayout dataContainer,
      ConstraintLayout networkBarContainer, TextView title,
      AnalyticsToolbar toolBar, GradientFAB ziaActiveBtn,
      MotionLayout ziaActivityContentLayout, View ziaActivityPlaceholder,
      GradientFAB ziaCallBtn, TextView ziaCallText,
      GradientFAB ziaChatBtn, TextView ziaChatText,
      GradientFAB ziaCloseBtn, RecyclerView ziaNotificationRecyclerView,
      ChartProgressBar ziaProgressBar,
      SwipeRefreshLayout ziaSwipeRefreshLayout) {
    this.rootView = rootView;
    this.dataContainer = dataContainer;
    this.networkBarContainer = networkBarContainer;
    this.title = title;
    this.toolBar = toolBar;
    this.ziaActiveBtn = ziaActiveBtn;
    this.ziaActivityContentLayout = ziaActivityContentLayout;
    this.ziaActivityPlaceholder = ziaActivityPlaceholder;
    this.ziaCallBtn = ziaCallBtn;
    this.ziaCallText = ziaCallText;
    this.ziaChatBtn = ziaChatBtn;
    this.ziaChatText = ziaChatText;
    this.ziaCloseBtn = ziaCloseBtn;
    this.ziaNotificationRecyclerView = ziaNotificationRecyclerView;
    this.ziaProgressBar = ziaProgressBar;
    this.ziaSwipeRefreshLayout = ziaSwipeRefreshLayout;
  }

  @Override
  public MotionLayout getRoot() {
    return rootView;
  }

  public static ZiaActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ZiaActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent, when given, only supplies layout params, and a
    // null parent with attachToParent true would fail at addView.
    View root = inflater.inflate(ResourceIds.layout.zia_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZiaActivityBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing child can be reported by name.
    int id;
    // The fourteen lookups stop at the first null. For example, if both tool_bar and ziaCallBtn
    // are missing, id still holds tool_bar at the break, so only tool_bar is named.
    missingId: {
      id = ResourceIds.id.data_container;
      ConstraintLayout dataContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.network_bar_container;
      ConstraintLayout networkBarContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (networkBarContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.id.tool_bar;
      // Each cast throws ClassCastException if the id resolves to a view that is not this class or
      // a subclass, which is distinct from the missing-view error.
      AnalyticsToolbar toolBar = (AnalyticsToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = ResourceIds.id.ziaActiveBtn;
      GradientFAB ziaActiveBtn = (GradientFAB) ViewBindings.findChildViewById(rootView, id);
      if (ziaActiveBtn == null) {
        break missingId;
      }

      // This cast sits mid-sequence. A root that is not a MotionLayout is only caught after the
      // first five children are found, and then as a ClassCastException.
      MotionLayout ziaActivityContentLayout = (MotionLayout) rootView;

      id = ResourceIds.id.zia_activity_placeholder;
      // Untyped lookup: only the absence of this id fails here, not its view class.
      View ziaActivityPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ziaActivityPlaceholder == null) {
        break missingId;
      }

      id = ResourceIds.id.ziaCallBtn;
      GradientFAB ziaCallBtn = (GradientFAB) ViewBindings.findChildViewById(rootView, id);
      if (ziaCallBtn == null) {
        break missingId;
      }

      id = ResourceIds.id.ziaCallText;
      TextView ziaCallText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaCallText == null) {
        break missingId;
      }

      id = ResourceIds.id.ziaChatBtn;
      GradientFAB ziaChatBtn = (GradientFAB) ViewBindings.findChildViewById(rootView, id);
      if (ziaChatBtn == null) {
        break missingId;
      }

      id = ResourceIds.id.ziaChatText;
      TextView ziaChatText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ziaChatText == null) {
        break missingId;
      }

      id = ResourceIds.id.ziaCloseBtn;
      GradientFAB ziaCloseBtn = (GradientFAB) ViewBindings.findChildViewById(rootView, id);
      if (ziaCloseBtn == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_notification_recycler_view;
      RecyclerView ziaNotificationRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (ziaNotificationRecyclerView == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_progress_bar;
      ChartProgressBar ziaProgressBar = (ChartProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (ziaProgressBar == null) {
        break missingId;
      }

      id = ResourceIds.id.zia_swipe_refresh_layout;
      SwipeRefreshLayout ziaSwipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (ziaSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast again here, giving the same object already stored as
      // ziaActivityContentLayout.
      return new ZiaActivityBinding((MotionLayout) rootView, dataContainer, networkBarContainer,
          title, toolBar, ziaActiveBtn, ziaActivityContentLayout, ziaActivityPlaceholder,
          ziaCallBtn, ziaCallText, ziaChatBtn, ziaChatText, ziaCloseBtn,
          ziaNotificationRecyclerView, ziaProgressBar, ziaSwipeRefreshLayout);
    }
    // getResourceName turns the int id into its "package:id/entry" form, so the message names the
    // layout's child, not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
