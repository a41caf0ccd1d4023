package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import y6.Factory;

import z6.BarAnimator;

/**
 * Supplies GetColdCallsUseCase, whose only dependency is a StringProvider.
 */
public final class GetColdCallsUseCase_Factory implements Factory<GetColdCallsUseCase> {
  private final BarAnimator<StringProvider> stringProvider;

  public GetColdCallsUseCase_Factory(BarAnimator<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetColdCallsUseCase get() {
    // The StringProvider is fetched on every call, and every call builds a new use case.
    return newInstance(stringProvider.get());
  }

  public static GetColdCallsUseCase_Factory create(BarAnimator<StringProvider> stringProvider) {
    return new GetColdCallsUseCase_Factory(stringProvider);
  }

  public static GetColdCallsUseCase newInstance(StringProvider stringProvider) {
    return new GetColdCallsUseCase(stringProvider);
  }
}
