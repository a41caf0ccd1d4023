/*
 * Produces GetCallsNotAnsweredUseCase instances, each built around the StringProvider that the
 * injected Provider returns at the moment get() is called.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetCallsNotAnsweredUseCase_Factory implements Factory<GetCallsNotAnsweredUseCase> {
  private final Provider<StringProvider> stringProvider;

  public GetCallsNotAnsweredUseCase_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetCallsNotAnsweredUseCase get() {
    return newInstance(stringProvider.get());
  }

  public static GetCallsNotAnsweredUseCase_Factory create(
      Provider<StringProvider> stringProvider) {
    return new GetCallsNotAnsweredUseCase_Factory(stringProvider);
  }

  /**
   * Static path for callers that already hold a StringProvider. It skips the Provider and
   * constructs the use case directly, returning a new instance each time.
   */
  public static GetCallsNotAnsweredUseCase newInstance(StringProvider stringProvider) {
    return new GetCallsNotAnsweredUseCase(stringProvider);
  }
}
