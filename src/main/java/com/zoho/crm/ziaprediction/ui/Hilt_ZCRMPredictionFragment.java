/*
 * Gives this Fragment Hilt dependency injection: on attach it wraps the host context, then injects
 * the ZCRMPredictionFragment subclass once through the fragment component. A
 * FragmentComponentManager, built lazily under double-checked locking, supplies that component.
 * The wrapped context is returned from getContext and used to clone the layout inflater, so views
 * inflated by the fragment see the same component. The wrapper must exist before inject runs, and
 * each onAttach call builds it first.
 */
package com.zoho.crm.ziaprediction.ui;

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



public abstract class Hilt_ZCRMPredictionFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Null until the first attach or getContext call, then reused for the life of this instance.
   */
  private ContextWrapper componentContext;

  /**
   * Read from the host context when the wrapper is first built; when true, getContext keeps
   * returning the wrapper even after the host context is gone.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so the unlocked first check in componentManagerInstance sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject so repeated onAttach calls inject only once.
   */
  private boolean injected = false;

  Hilt_ZCRMPredictionFragment() {
  }

  Hilt_ZCRMPredictionFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  public final FragmentComponentManager componentManager() {
    return componentManagerInstance();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // A first attach passes because the wrapper is still null; a later attach passes only if the
    // wrapper's activity is the one now given.
    Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  public final FragmentComponentManager componentManagerInstance() {
    // The first check skips locking once the manager exists, and the second check, inside the
    // lock, stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // super.getContext is used here because this class's getContext returns the wrapper, not the
      // host context.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Called from componentManagerInstance only while no manager exists yet; a subclass can override
   * it to supply a different manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInstance().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, or after detach, the host context is null; unless the fix flag is disabled,
    // null is returned instead of the wrapper kept from an earlier attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt can supply view models from the fragment component,
    // keeping the super factory as the fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // Set before the injector runs, so a nested or later call skips injection.
      injected = true;
      ((ZCRMPredictionFragment_GeneratedInjector) generatedComponent()).injectZCRMPredictionFragment(UnsafeCasts.<ZCRMPredictionFragment>unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater around a wrapper context so views inflated by this fragment resolve the
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
