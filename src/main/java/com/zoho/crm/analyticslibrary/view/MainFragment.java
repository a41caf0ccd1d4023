/*
 * Hosts the dashboard layout inside a view tree built in code: a ConstraintLayout parent holds a
 * LinearLayout container, which in turn holds the inflated dashboard_activity layout. Both views
 * sit behind delegate fields set up in the constructor. Their initializer classes call the private
 * create methods through static access helpers. When u0 runs, it wires the container into the
 * parent, swaps in a freshly inflated layout, optionally attaches the network connectivity view,
 * shows the offline banner when no network is found, and returns the parent. x0 clears the view
 * cache map after its superclass call.
 */
package com.zoho.crm.analyticslibrary.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK;
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.view.base.BaseFragment;

import g.g_2;
import g.h0.c.a;
import g.h0.d.k;
import g.h0.d.l;
import g.h0.d.t;
import g.h0.d.z;
import g.i_2;
import g.m0.j;

import java.util.HashMap;

public final class MainFragment extends BaseFragment {

  private final g_2 mParentView$delegate;
  private final g_2 mFragmentContainer$delegate;

  private HashMap viewCache2;

  @Override
  public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    k.d(inflater, "inflater");
    registerConnectivityCallback();
    // The container is added only when it has no parent, because Android rejects adding a view
    // that already has one. The container is reused when u0 runs again.
    if (getFragmentContainer().getParent() == null) {
      getParentView().addView(getFragmentContainer());
    }
    View view = inflater.inflate(com.zoho.crm.analyticslibrary.R.layout.dashboard_activity, container, false);
    // Clearing first leaves exactly one inflated layout in the container, however many times u0
    // runs. The layout was inflated without attaching, so it is added here explicitly.
    getFragmentContainer().removeAllViews();
    getFragmentContainer().addView(view);

    try {
      // The Kotlin callee declares no checked exceptions; this keeps the catch clause legal.
      if (false) {
        throw (SDKInitializationException) null;
      }
      // getInstance can throw SDKInitializationException, which the catch below absorbs. The
      // parent check keeps the connectivity view from being attached a second time.
      if(ZCRMAnalyticsSDK.Companion.getInstance().getSettings().isNetworkConnectivityViewEnabled()
          && getNetworkConnectivityView().getParent() == null) {
        attachNetworkConnectivityView(getParentView());
      }
    } catch (SDKInitializationException e) {
      // SDK not initialised yet: go on without the connectivity view
    }

    boolean isAvail = CommonUtils.Companion.isNetworkAvailable(this.o1());
    if (!isAvail) {
      this.showOfflineBanner();
    }

    androidx.constraintlayout.widget.c constraintSet = new androidx.constraintlayout.widget.c();
    ConstraintLayout parentView = this.getParentView();

    constraintSet.g(parentView);
    constraintSet.d(this.getFragmentContainer().getId(), this.getParentView().getId());
    constraintSet.f(this.getFragmentContainer().getId(), this.getParentView().getId());
    parentView = this.getParentView();

    constraintSet.a(parentView);
    // The parent is returned rather than the inflated layout, so the caller gets the whole tree:
    // parent, then container, then layout.
    return getParentView();
  }

  @Override
  public void clearFindViewByIdCache() {
    // The cache may be null; in that case there is nothing to clear.
    HashMap cache = this.viewCache2;
    if (cache != null) {
      cache.clear();
    }

  }

  public final ConstraintLayout getParentView() {
    g_2 delegate = this.mParentView$delegate;
    j property = delegatedProperties[0];
    return (ConstraintLayout) delegate.getValue();
  }

  public final LinearLayout getFragmentContainer() {
    g_2 delegate = this.mFragmentContainer$delegate;
    j property = delegatedProperties[1];
    return (LinearLayout) delegate.getValue();
  }

  @Override
  public void x0() {
    super.x0();
    this.clearFindViewByIdCache();
  }

  @Override
  public void refreshUI() {
  }

  /**
   * A generated id lets the constraint set in u0 refer to the container by id. MATCH_PARENT on
   * both axes makes it fill the parent.
   */
  private final LinearLayout createFragmentContainer() {
    LinearLayout linLay = new LinearLayout(this.p1());
    linLay.setId(View.generateViewId());
    linLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    return linLay;
  }

  private final ConstraintLayout createParentView() {
    ConstraintLayout cv = new ConstraintLayout(this.p1());
    cv.setId(View.generateViewId());
    // -1 for width and height is the value of MATCH_PARENT, so the parent fills whatever holds it.
    cv.setLayoutParams(new ConstraintLayout.a(-1, -1));
    return cv;
  }

  // Property metadata for the lazily created views
  static final j[] delegatedProperties = new j[]{z.g(new t(z.b(MainFragment.class), "mParentView", "getMParentView()Landroidx/constraintlayout/widget/ConstraintLayout;")), z.g(new t(z.b(MainFragment.class), "mFragmentContainer", "getMFragmentContainer()Landroid/widget/LinearLayout;"))};

  public MainFragment() {
    this.mParentView$delegate = i_2.b(new ParentViewInitializer());
    this.mFragmentContainer$delegate = i_2.b(new FragmentContainerInitializer());
  }

  /**
   * Static bridge that lets the inner initializer classes reach private create methods. Each call
   * builds a new view.
   */
  public static final LinearLayout accessFragmentContainer(MainFragment fragment) {
    return fragment.createFragmentContainer();
  }

  public static final ConstraintLayout accessParentView(MainFragment fragment) {
    return fragment.createParentView();
  }

  final class FragmentContainerInitializer extends l<LinearLayout> implements a<LinearLayout> {

    @Override
    public final LinearLayout b() {
      return MainFragment.accessFragmentContainer(MainFragment.this);
    }

    FragmentContainerInitializer() {
      super(0);
    }
  }

  final class ParentViewInitializer extends l<ConstraintLayout> implements a<ConstraintLayout> {

    @Override
    public final ConstraintLayout b() {
      return MainFragment.accessParentView(MainFragment.this);
    }

    ParentViewInitializer() {
      super(0);
    }
  }
}
