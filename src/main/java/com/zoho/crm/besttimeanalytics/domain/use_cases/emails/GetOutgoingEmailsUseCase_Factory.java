/*
 * Supplies GetOutgoingEmailsUseCase instances for injection. Every get() fetches a StringProvider
 * from the stored provider and constructs a new use case through newInstance(), with no caching.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetOutgoingEmailsUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetOutgoingEmailsUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetOutgoingEmailsUseCase_Factory create(Provider stringProvider) {
    return new GetOutgoingEmailsUseCase_Factory(stringProvider);
  }
  
  public static GetOutgoingEmailsUseCase newInstance(StringProvider provider) {
    return new GetOutgoingEmailsUseCase(provider);
  }
  
  @Override
  public GetOutgoingEmailsUseCase get() {
    // Cast from Object is required because the provider is raw.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
