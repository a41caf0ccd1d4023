/*
 * Base Application that owns the app's singleton Hilt component and injects the application into
 * it from onCreate. The component is built by the supplier below, with an ApplicationContextModule
 * wrapping this instance.
 */
package com.zoho.crm.analyticsstudio;

import android.app.Application;

public abstract class Hilt_ZohoCRMAnalytics extends Application implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private boolean injected = false;
  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(
      new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override public Object get() {
          return DaggerZohoCRMAnalytics_HiltComponents_SingletonC.builder()
              .applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(Hilt_ZohoCRMAnalytics.this)).build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager() {
      return componentManager;
  }

  protected void hiltInternalInject() {
    // The flag makes injection run at most once even if this method is called again.
    if (!injected) {
      injected = true;
      ((ZohoCRMAnalytics_GeneratedInjector) generatedComponent()).injectZohoCRMAnalytics(
          dagger.hilt.internal.UnsafeCasts.<ZohoCRMAnalytics>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so a subclass sees injected fields once its own super
    // call returns.
    hiltInternalInject();
    super.onCreate();
  }
}
