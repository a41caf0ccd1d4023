package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import y6.Factory;

import z6.BarAnimator;

/**
 * Supplies GetConvertedCallsUseCase, whose only dependency is a StringProvider.
 */
public final class GetConvertedCallsUseCase_Factory implements Factory<GetConvertedCallsUseCase> {
  private final BarAnimator<StringProvider> stringProvider;

  public GetConvertedCallsUseCase_Factory(BarAnimator<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetConvertedCallsUseCase get() {
    // The StringProvider is fetched on every call, and every call returns a new use case instance.
    return newInstance(stringProvider.get());
  }

  public static GetConvertedCallsUseCase_Factory create(
      BarAnimator<StringProvider> stringProvider) {
    return new GetConvertedCallsUseCase_Factory(stringProvider);
  }

  public static GetConvertedCallsUseCase newInstance(StringProvider stringProvider) {
    return new GetConvertedCallsUseCase(stringProvider);
  }
}
