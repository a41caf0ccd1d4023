/*
 * Supplies GetFailedEmailsUseCase instances for injection. Each get() call looks up a
 * StringProvider from the stored provider and builds a new use case through newInstance().
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetFailedEmailsUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetFailedEmailsUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetFailedEmailsUseCase_Factory create(Provider stringProvider) {
    return new GetFailedEmailsUseCase_Factory(stringProvider);
  }
  
  public static GetFailedEmailsUseCase newInstance(StringProvider provider) {
    return new GetFailedEmailsUseCase(provider);
  }
  
  @Override
  public GetFailedEmailsUseCase get() {
    // The raw provider returns Object, so the value is cast before use.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
