/*
 * Abstract base that wires Dagger Hilt injection into an activity built on
 * ZCRMAnalyticsBaseActivity. The constructor registers a context listener that calls inject()
 * once. inject() takes the component from a lazily created ActivityComponentManager and casts it
 * to DashboardsActivity_GeneratedInjector. After onCreate, a SavedStateHandleHolder from the same
 * manager receives the default view-model creation extras if it is invalid, and onDestroy clears
 * it.
 */
package com.zoho.crm.analyticsstudio.view.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity;
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DashboardsActivity<VIEW_MODEL extends ZCRMAnalyticsBaseViewModel, VIEW_BINDING extends ViewBinding>
    extends ZCRMAnalyticsBaseActivity<VIEW_MODEL, VIEW_BINDING> implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a thread that sees a non-null value also sees the fully built manager; it is
   * written only while holding componentManagerLock.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Set before the injector call in inject(), so any second call returns without injecting again.
   */
  private boolean injected = false;

  public final GeneratedComponentManager<Object> componentManager() {
    return activityComponentManager();
  }

  // Lazily creates the component manager with double-checked locking.
  public final dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  Hilt_DashboardsActivity() {
    super();
    // Registered in the constructor so the listener is in place before the activity receives a
    // context; within this class the listener is the only caller of inject().
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    // The holder is created only when the Application is a GeneratedComponentManager. Otherwise it stays
    // null, and onDestroy skips clearing it.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = activityComponentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        // Extras are supplied only when the holder reports itself invalid, so a valid holder keeps
        // the extras it already has.
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return activityComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed along to DefaultViewModelFactories, not discarded.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((DashboardsActivity_GeneratedInjector) generatedComponent()).injectDashboardsActivity(UnsafeCasts.<DashboardsActivity>unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs first, so the holder setup below follows the base activity's own
    // onCreate work.
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
