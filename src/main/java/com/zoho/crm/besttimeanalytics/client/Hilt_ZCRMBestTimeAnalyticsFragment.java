/*
 * Abstract base that adds Hilt injection to a Fragment. On attach it wraps the host context once
 * and calls inject(). inject() casts the component from a lazily created FragmentComponentManager
 * to ZCRMBestTimeAnalyticsFragment_GeneratedInjector and injects the concrete fragment at most
 * once per instance. getContext and onGetLayoutInflater hand out that wrapped context, and view
 * models come from a Hilt factory built around the default one.
 */
package com.zoho.crm.besttimeanalytics.client;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;


import dagger.hilt.android.internal.managers.FragmentComponentManager;



public abstract class Hilt_ZCRMBestTimeAnalyticsFragment extends Fragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Captured together with componentContext on first initialization and never refreshed
   * afterwards.
   */
  private boolean disableGetContextFix;

  /**
   * Set before the injector call, so the two onAttach overloads together inject only once.
   */
  private boolean injected = false;

  public final FragmentComponentManager componentManager() {
    return fragmentComponentManager();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  // Lazily creates the component manager with double-checked locking.
  public final FragmentComponentManager fragmentComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  Hilt_ZCRMBestTimeAnalyticsFragment() {
    super();
  }

  @SuppressWarnings("deprecation")
  Hilt_ZCRMBestTimeAnalyticsFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // Passes on the first attach, or when the new activity matches the one behind the existing
    // wrapper. A retained fragment reattached to a different activity fails here, because
    // componentContext survives on the instance.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Wraps the host context only once; later attaches reuse this wrapper.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return fragmentComponentManager().generatedComponent();
  }

  // Returns null while detached unless the fix is disabled.
  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ZCRMBestTimeAnalyticsFragment_GeneratedInjector) generatedComponent()).injectZCRMBestTimeAnalyticsFragment((ZCRMBestTimeAnalyticsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning leaves the base inflater untouched, while views inflated through the returned
    // inflater receive the wrapper built for this fragment.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
}
