/*
 * Creates GetConvertedCallsUseCase for Dagger. Its one dependency, a StringProvider, is looked up
 * through its Provider on each get() call rather than when the factory is built.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetConvertedCallsUseCase_Factory implements Factory<GetConvertedCallsUseCase> {
  private final Provider<StringProvider> stringProvider;

  public GetConvertedCallsUseCase_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetConvertedCallsUseCase get() {
    return newInstance(stringProvider.get());
  }

  public static GetConvertedCallsUseCase_Factory create(
      Provider<StringProvider> stringProvider) {
    return new GetConvertedCallsUseCase_Factory(stringProvider);
  }

  /**
   * Each call returns a new GetConvertedCallsUseCase that wraps the given StringProvider.
   */
  public static GetConvertedCallsUseCase newInstance(StringProvider stringProvider) {
    return new GetConvertedCallsUseCase(stringProvider);
  }
}
