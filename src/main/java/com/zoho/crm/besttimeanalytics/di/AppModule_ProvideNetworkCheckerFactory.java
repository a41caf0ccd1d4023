/*
 * Builds a NetworkChecker from the injected Context. get reads the provider, casts its value to
 * Context and calls the static provideNetworkChecker, which delegates to AppModule.INSTANCE.
 */
package com.zoho.crm.besttimeanalytics.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;



@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideNetworkCheckerFactory implements Factory<NetworkChecker> {
  private final Provider contextProvider;

  public AppModule_ProvideNetworkCheckerFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkChecker get() {
    return provideNetworkChecker((Context) contextProvider.get());
  }

  public static AppModule_ProvideNetworkCheckerFactory create(Provider contextProvider) {
    return new AppModule_ProvideNetworkCheckerFactory(contextProvider);
  }

  // Each call goes to the module again, so any reuse of one checker is left to AppModule, and a
  // null result is stopped by Preconditions.checkNotNullFromProvides.
  public static NetworkChecker provideNetworkChecker(Context context) {
    return (NetworkChecker) Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNetworkChecker(context));
  }
}
