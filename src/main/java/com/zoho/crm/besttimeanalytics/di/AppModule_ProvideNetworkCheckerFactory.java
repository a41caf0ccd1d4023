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
public final class AppModule_ProvideNetworkCheckerFactory implements c_2 {
  private final a_2 contextProvider;

  public AppModule_ProvideNetworkCheckerFactory(a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  // The context is pulled from contextProvider on every call, and a new checker is requested from
  // AppModule each time.
  @Override
  public NetworkChecker get() {
    return provideNetworkChecker((Context) contextProvider.get());
  }

  public static AppModule_ProvideNetworkCheckerFactory create(a_2 contextProvider) {
    return new AppModule_ProvideNetworkCheckerFactory(contextProvider);
  }

  // Static form for callers that already hold a context; no provider is involved.
  public static NetworkChecker provideNetworkChecker(Context context) {
    return (NetworkChecker) g_2.d(AppModule.INSTANCE.provideNetworkChecker(context));
  }
}
