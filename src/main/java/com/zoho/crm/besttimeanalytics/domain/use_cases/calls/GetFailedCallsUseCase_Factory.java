package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import y6.Factory;

import z6.BarAnimator;

/**
 * Supplies GetFailedCallsUseCase, whose only dependency is a StringProvider.
 */
public final class GetFailedCallsUseCase_Factory implements Factory<GetFailedCallsUseCase> {
  private final BarAnimator<StringProvider> stringProvider;

  public GetFailedCallsUseCase_Factory(BarAnimator<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetFailedCallsUseCase get() {
    // The StringProvider is fetched on every call, and every call builds a new use case.
    return newInstance(stringProvider.get());
  }

  public static GetFailedCallsUseCase_Factory create(BarAnimator<StringProvider> stringProvider) {
    return new GetFailedCallsUseCase_Factory(stringProvider);
  }

  public static GetFailedCallsUseCase newInstance(StringProvider stringProvider) {
    return new GetFailedCallsUseCase(stringProvider);
  }
}
