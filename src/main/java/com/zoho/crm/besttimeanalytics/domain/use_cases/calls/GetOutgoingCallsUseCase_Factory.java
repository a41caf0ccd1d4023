package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import y6.Factory;

import z6.BarAnimator;

/**
 * Supplies GetOutgoingCallsUseCase, whose only dependency is a StringProvider.
 */
public final class GetOutgoingCallsUseCase_Factory implements Factory<GetOutgoingCallsUseCase> {
  private final BarAnimator<StringProvider> stringProvider;

  public GetOutgoingCallsUseCase_Factory(BarAnimator<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetOutgoingCallsUseCase get() {
    // The StringProvider is fetched on every call, and every call returns a new use case instance.
    return newInstance(stringProvider.get());
  }

  public static GetOutgoingCallsUseCase_Factory create(BarAnimator<StringProvider> stringProvider) {
    return new GetOutgoingCallsUseCase_Factory(stringProvider);
  }

  public static GetOutgoingCallsUseCase newInstance(StringProvider stringProvider) {
    return new GetOutgoingCallsUseCase(stringProvider);
  }
}
