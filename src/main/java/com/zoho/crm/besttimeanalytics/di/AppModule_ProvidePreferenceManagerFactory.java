package com.zoho.crm.besttimeanalytics.di;

import android.content.Context;

import com.zoho.crm.besttimeanalytics.data.preferences.PreferenceManager;

import y6.c_2;
import y6.g_2;

import z6.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvidePreferenceManagerFactory implements c_2 {
  private final a_2 contextProvider;

  public AppModule_ProvidePreferenceManagerFactory(a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Nothing is cached here: every call reads contextProvider and asks AppModule.INSTANCE for a
  // preference manager again.
  @Override
  public PreferenceManager get() {
    return providePreferenceManager((Context) contextProvider.get());
  }

  public static AppModule_ProvidePreferenceManagerFactory create(a_2 contextProvider) {
    return new AppModule_ProvidePreferenceManagerFactory(contextProvider);
  }

  // Static entry point for callers holding a context already; the result passes through g_2.d
  // before the cast.
  public static PreferenceManager providePreferenceManager(Context context) {
    return (PreferenceManager) g_2.d(AppModule.INSTANCE.providePreferenceManager(context));
  }
}
