/*
 * Produces a PreferenceManager for injection. get fetches the Context from the provider given at
 * construction, casts it and routes it through providePreferenceManager to AppModule.INSTANCE.
 * Each call to create returns a new factory object, unlike a holder-based singleton.
 */
package com.zoho.crm.besttimeanalytics.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import com.zoho.crm.besttimeanalytics.data.preferences.PreferenceManager;



@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvidePreferenceManagerFactory implements Factory<PreferenceManager> {
  // The Context is read from here on every get, and the factory keeps no PreferenceManager of its
  // own between calls.
  private final Provider contextProvider;

  public AppModule_ProvidePreferenceManagerFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceManager get() {
    return providePreferenceManager((Context) contextProvider.get());
  }

  public static AppModule_ProvidePreferenceManagerFactory create(Provider contextProvider) {
    return new AppModule_ProvidePreferenceManagerFactory(contextProvider);
  }

  // Static entry point for callers holding a context already; the result passes through Preconditions.checkNotNullFromProvides
  // before the cast.
  public static PreferenceManager providePreferenceManager(Context context) {
    return (PreferenceManager) Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePreferenceManager(context));
  }
}
