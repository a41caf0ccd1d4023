package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import y6.Factory;

import z6.BarAnimator;

/**
 * Supplies GetFailedCallSegmentationUseCase, whose only dependency is a StringProvider.
 */
public final class GetFailedCallSegmentationUseCase_Factory implements Factory<GetFailedCallSegmentationUseCase> {
  private final BarAnimator<StringProvider> stringProvider;

  public GetFailedCallSegmentationUseCase_Factory(BarAnimator<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetFailedCallSegmentationUseCase get() {
    // The StringProvider is fetched again on every call, and each call returns a new use case
    // instance.
    return newInstance(stringProvider.get());
  }

  public static GetFailedCallSegmentationUseCase_Factory create(
      BarAnimator<StringProvider> stringProvider) {
    return new GetFailedCallSegmentationUseCase_Factory(stringProvider);
  }

  public static GetFailedCallSegmentationUseCase newInstance(StringProvider stringProvider) {
    return new GetFailedCallSegmentationUseCase(stringProvider);
  }
}
