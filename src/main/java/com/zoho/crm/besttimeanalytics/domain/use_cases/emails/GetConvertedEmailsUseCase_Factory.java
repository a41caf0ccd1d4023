package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import inject.Provider;

import animation.BarAnimator;

/**
 * Yields a new GetConvertedEmailsUseCase on every get() call. The string provider is read then,
 * not at construction.
 */
public final class GetConvertedEmailsUseCase_Factory implements Provider {
  private final BarAnimator stringProvider;
  
  public GetConvertedEmailsUseCase_Factory(BarAnimator stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetConvertedEmailsUseCase_Factory create(BarAnimator stringProvider) {
    return new GetConvertedEmailsUseCase_Factory(stringProvider);
  }
  
  public static GetConvertedEmailsUseCase newInstance(StringProvider provider) {
    return new GetConvertedEmailsUseCase(provider);
  }
  
  @Override
  public GetConvertedEmailsUseCase get() {
    // A provider that returns anything but a StringProvider fails here with ClassCastException.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
