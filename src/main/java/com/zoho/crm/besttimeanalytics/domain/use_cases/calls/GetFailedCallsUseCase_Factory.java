/*
 * Turns a Provider of StringProvider into GetFailedCallsUseCase instances on request.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetFailedCallsUseCase_Factory implements Factory<GetFailedCallsUseCase> {
  private final Provider<StringProvider> stringProvider;

  public GetFailedCallsUseCase_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetFailedCallsUseCase get() {
    // Every get() asks the provider again and wraps the result in a new use case. The constructor
    // and create() never call the provider.
    return newInstance(stringProvider.get());
  }

  public static GetFailedCallsUseCase_Factory create(Provider<StringProvider> stringProvider) {
    return new GetFailedCallsUseCase_Factory(stringProvider);
  }

  public static GetFailedCallsUseCase newInstance(StringProvider stringProvider) {
    return new GetFailedCallsUseCase(stringProvider);
  }
}
