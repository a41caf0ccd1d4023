package com.zoho.crm.besttimeanalytics.di;

import android.content.Context;

import y6.c_2;
import y6.g_2;

import z6.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideStringProviderFactory implements c_2 {
  // The name says this should supply the configured context, but nothing here checks that. Any
  // Context returned is passed straight on.
  private final a_2 configuredContextProvider;

  public AppModule_ProvideStringProviderFactory(a_2 configuredContextProvider) {
    this.configuredContextProvider = configuredContextProvider;
  }

  @Override
  public StringProvider get() {
    return provideStringProvider((Context) configuredContextProvider.get());
  }

  public static AppModule_ProvideStringProviderFactory create(
      a_2 configuredContextProvider) {
    return new AppModule_ProvideStringProviderFactory(configuredContextProvider);
  }

  // Static form that takes the context directly; every call asks AppModule.INSTANCE again.
  public static StringProvider provideStringProvider(Context configuredContext) {
    return (StringProvider) g_2.d(AppModule.INSTANCE.provideStringProvider(configuredContext));
  }
}
