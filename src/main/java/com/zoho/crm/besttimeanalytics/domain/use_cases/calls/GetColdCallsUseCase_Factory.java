/*
 * Wraps a Provider of StringProvider and turns it into GetColdCallsUseCase objects when they are
 * requested.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetColdCallsUseCase_Factory implements Factory<GetColdCallsUseCase> {
  private final Provider<StringProvider> stringProvider;

  public GetColdCallsUseCase_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetColdCallsUseCase get() {
    // get() delegates to newInstance, so both routes construct the use case the same way. Only
    // get() touches the provider, and create() leaves it unqueried.
    return newInstance(stringProvider.get());
  }

  public static GetColdCallsUseCase_Factory create(Provider<StringProvider> stringProvider) {
    return new GetColdCallsUseCase_Factory(stringProvider);
  }

  public static GetColdCallsUseCase newInstance(StringProvider stringProvider) {
    return new GetColdCallsUseCase(stringProvider);
  }
}
