/*
 * Yields a ResourceProvider. get casts the value of the Context provider and passes it to
 * provideResourceProvider, which asks AppModule.INSTANCE and rejects a null result through
 * Preconditions.checkNotNullFromProvides.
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
public final class AppModule_ProvideResourceProviderFactory implements Factory<ResourceProvider> {
  // Set once in the constructor and read on every get; create and the constructor take the same
  // raw Provider.
  private final Provider contextProvider;

  public AppModule_ProvideResourceProviderFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceProvider get() {
    return provideResourceProvider((Context) contextProvider.get());
  }

  public static AppModule_ProvideResourceProviderFactory create(Provider contextProvider) {
    return new AppModule_ProvideResourceProviderFactory(contextProvider);
  }

  public static ResourceProvider provideResourceProvider(Context context) {
    return (ResourceProvider) Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideResourceProvider(context));
  }
}
