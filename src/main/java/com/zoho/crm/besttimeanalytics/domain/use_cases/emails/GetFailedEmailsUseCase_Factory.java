package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import inject.Provider;

import animation.BarAnimator;

/**
 * Each get() builds a new GetFailedEmailsUseCase. The string provider is read per call, not at
 * construction.
 */
public final class GetFailedEmailsUseCase_Factory implements Provider {
  private final BarAnimator stringProvider;
  
  public GetFailedEmailsUseCase_Factory(BarAnimator stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetFailedEmailsUseCase_Factory create(BarAnimator stringProvider) {
    return new GetFailedEmailsUseCase_Factory(stringProvider);
  }
  
  public static GetFailedEmailsUseCase newInstance(StringProvider provider) {
    return new GetFailedEmailsUseCase(provider);
  }
  
  @Override
  public GetFailedEmailsUseCase get() {
    // Non-StringProvider results fail here with ClassCastException.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
