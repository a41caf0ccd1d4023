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
public final class AppModule_ProvideResourceProviderFactory implements c_2 {
  private final a_2 contextProvider;

  public AppModule_ProvideResourceProviderFactory(a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Reads contextProvider and asks AppModule for a resource provider on each call; this factory
  // keeps no instance.
  @Override
  public ResourceProvider get() {
    return provideResourceProvider((Context) contextProvider.get());
  }

  public static AppModule_ProvideResourceProviderFactory create(a_2 contextProvider) {
    return new AppModule_ProvideResourceProviderFactory(contextProvider);
  }

  // Takes the context directly, so callers can skip the provider.
  public static ResourceProvider provideResourceProvider(Context context) {
    return (ResourceProvider) g_2.d(AppModule.INSTANCE.provideResourceProvider(context));
  }
}
