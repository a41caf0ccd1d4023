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
public final class AppModule_ProvideConfiguredContextFactory implements c_2 {
  private final a_2 contextProvider;

  public AppModule_ProvideConfiguredContextFactory(a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Reads contextProvider on every call rather than at construction, so each call configures
  // whatever context the provider returns at that moment.
  @Override
  public Context get() {
    return provideConfiguredContext((Context) contextProvider.get());
  }

  public static AppModule_ProvideConfiguredContextFactory create(a_2 contextProvider) {
    return new AppModule_ProvideConfiguredContextFactory(contextProvider);
  }

  // Lets a caller pass a context directly, without going through a provider.
  public static Context provideConfiguredContext(Context context) {
    return (Context) g_2.d(AppModule.INSTANCE.provideConfiguredContext(context));
  }
}
