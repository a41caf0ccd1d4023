package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import y6.Factory;

import z6.BarAnimator;

/**
 * Supplies GetBestTimeUsageUseCase, whose only dependency is a StringProvider.
 */
public final class GetBestTimeUsageUseCase_Factory implements Factory<GetBestTimeUsageUseCase> {
  private final BarAnimator<StringProvider> stringProvider;

  public GetBestTimeUsageUseCase_Factory(BarAnimator<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetBestTimeUsageUseCase get() {
    // The StringProvider is fetched on every call, and every call returns a new use case instance.
    return newInstance(stringProvider.get());
  }

  public static GetBestTimeUsageUseCase_Factory create(
      BarAnimator<StringProvider> stringProvider) {
    return new GetBestTimeUsageUseCase_Factory(stringProvider);
  }

  public static GetBestTimeUsageUseCase newInstance(StringProvider stringProvider) {
    return new GetBestTimeUsageUseCase(stringProvider);
  }
}
