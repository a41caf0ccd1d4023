/*
 * Yields a StringProvider built from a Context. get reads configuredContextProvider, casts its
 * value to Context and sends it through provideStringProvider to AppModule.INSTANCE, and a null
 * result is rejected by Preconditions.checkNotNullFromProvides.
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
public final class AppModule_ProvideStringProviderFactory implements Factory<StringProvider> {
  // Whatever Context this provider returns goes unchanged to the module, and nothing in this class
  // checks where that Context came from.
  private final Provider configuredContextProvider;

  public AppModule_ProvideStringProviderFactory(Provider configuredContextProvider) {
    this.configuredContextProvider = configuredContextProvider;
  }

  @Override
  public StringProvider get() {
    return provideStringProvider((Context) configuredContextProvider.get());
  }

  public static AppModule_ProvideStringProviderFactory create(
      Provider configuredContextProvider) {
    return new AppModule_ProvideStringProviderFactory(configuredContextProvider);
  }

  public static StringProvider provideStringProvider(Context configuredContext) {
    return (StringProvider) Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStringProvider(configuredContext));
  }
}
