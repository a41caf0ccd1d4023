/*
 * Supplies GetOutgoingCallsUseCase objects for the dependency graph, reading its StringProvider
 * from the injected Provider each time get() is called.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetOutgoingCallsUseCase_Factory implements Factory<GetOutgoingCallsUseCase> {
  private final Provider<StringProvider> stringProvider;

  public GetOutgoingCallsUseCase_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetOutgoingCallsUseCase get() {
    return newInstance(stringProvider.get());
  }

  public static GetOutgoingCallsUseCase_Factory create(Provider<StringProvider> stringProvider) {
    return new GetOutgoingCallsUseCase_Factory(stringProvider);
  }

  /**
   * Direct construction path for callers that already hold a StringProvider. Each call returns a
   * new use case.
   */
  public static GetOutgoingCallsUseCase newInstance(StringProvider stringProvider) {
    return new GetOutgoingCallsUseCase(stringProvider);
  }
}
