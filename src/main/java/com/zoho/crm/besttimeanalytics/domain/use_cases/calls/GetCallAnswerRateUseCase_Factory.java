/*
 * Supplies GetCallAnswerRateUseCase to Dagger from a single StringProvider dependency. create()
 * stores the provider without using it, and the provider is first queried when get() runs.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetCallAnswerRateUseCase_Factory implements Factory<GetCallAnswerRateUseCase> {
  private final Provider<StringProvider> stringProvider;

  public GetCallAnswerRateUseCase_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetCallAnswerRateUseCase get() {
    // A new use case is made on every get(), even if the provider returns the same StringProvider
    // each time.
    return newInstance(stringProvider.get());
  }

  public static GetCallAnswerRateUseCase_Factory create(
      Provider<StringProvider> stringProvider) {
    return new GetCallAnswerRateUseCase_Factory(stringProvider);
  }

  public static GetCallAnswerRateUseCase newInstance(StringProvider stringProvider) {
    return new GetCallAnswerRateUseCase(stringProvider);
  }
}
