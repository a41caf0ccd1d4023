/*
 * Creates StringProviderImpl objects directly. get reads the Context provider, casts its value and
 * calls newInstance, which invokes the StringProviderImpl constructor with no module call and no
 * null check in between.
 */
package com.zoho.crm.besttimeanalytics.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;



@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StringProviderImpl_Factory implements Factory<StringProviderImpl> {
  private final Provider contextProvider;

  public StringProviderImpl_Factory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StringProviderImpl get() {
    return newInstance((Context) contextProvider.get());
  }

  public static StringProviderImpl_Factory create(Provider contextProvider) {
    return new StringProviderImpl_Factory(contextProvider);
  }

  // Builds a new object on each call, and no instance is cached.
  public static StringProviderImpl newInstance(Context context) {
    return new StringProviderImpl(context);
  }
}
