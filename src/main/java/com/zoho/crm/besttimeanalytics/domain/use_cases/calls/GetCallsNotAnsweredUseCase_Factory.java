package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import y6.Factory;

import z6.BarAnimator;

/**
 * Supplies GetCallsNotAnsweredUseCase, whose only dependency is a StringProvider.
 */
public final class GetCallsNotAnsweredUseCase_Factory implements Factory<GetCallsNotAnsweredUseCase> {
  private final BarAnimator<StringProvider> stringProvider;

  public GetCallsNotAnsweredUseCase_Factory(BarAnimator<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetCallsNotAnsweredUseCase get() {
    // The StringProvider is resolved anew on each call, so no use case instance is shared between
    // calls.
    return newInstance(stringProvider.get());
  }

  public static GetCallsNotAnsweredUseCase_Factory create(
      BarAnimator<StringProvider> stringProvider) {
    return new GetCallsNotAnsweredUseCase_Factory(stringProvider);
  }

  public static GetCallsNotAnsweredUseCase newInstance(StringProvider stringProvider) {
    return new GetCallsNotAnsweredUseCase(stringProvider);
  }
}
