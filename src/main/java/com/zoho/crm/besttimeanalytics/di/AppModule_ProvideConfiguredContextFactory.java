/*
 * Supplies a configured Context. get pulls the raw Context from the injected provider, casts it
 * and hands it to AppModule.INSTANCE.provideConfiguredContext, whose result must pass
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
public final class AppModule_ProvideConfiguredContextFactory implements Factory<Context> {
  // This is a raw Provider, and get casts its value to Context, so a provider of another type
  // fails with ClassCastException when get runs, not at construction.
  private final Provider contextProvider;

  public AppModule_ProvideConfiguredContextFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Context get() {
    return provideConfiguredContext((Context) contextProvider.get());
  }

  public static AppModule_ProvideConfiguredContextFactory create(Provider contextProvider) {
    return new AppModule_ProvideConfiguredContextFactory(contextProvider);
  }

  public static Context provideConfiguredContext(Context context) {
    return (Context) Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideConfiguredContext(context));
  }
}
