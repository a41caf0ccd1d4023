package com.zoho.crm.besttimeanalytics.di;

import android.content.Context;

import y6.c_2;

import z6.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StringProviderImpl_Factory implements c_2 {
  private final a_2 contextProvider;

  public StringProviderImpl_Factory(a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Builds a new StringProviderImpl on every call. Callers that want one shared instance must keep
  // it themselves.
  @Override
  public StringProviderImpl get() {
    return newInstance((Context) contextProvider.get());
  }

  public static StringProviderImpl_Factory create(a_2 contextProvider) {
    return new StringProviderImpl_Factory(contextProvider);
  }

  // Constructs the implementation directly, bypassing AppModule.
  public static StringProviderImpl newInstance(Context context) {
    return new StringProviderImpl(context);
  }
}
