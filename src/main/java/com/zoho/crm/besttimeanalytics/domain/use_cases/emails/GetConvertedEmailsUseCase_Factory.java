/*
 * Supplies GetConvertedEmailsUseCase instances for injection. The stored provider is asked for a
 * StringProvider on every get() call, so no use case or string source is kept between calls.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetConvertedEmailsUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetConvertedEmailsUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetConvertedEmailsUseCase_Factory create(Provider stringProvider) {
    return new GetConvertedEmailsUseCase_Factory(stringProvider);
  }
  
  public static GetConvertedEmailsUseCase newInstance(StringProvider provider) {
    return new GetConvertedEmailsUseCase(provider);
  }
  
  @Override
  public GetConvertedEmailsUseCase get() {
    // The raw provider returns Object, so it is cast to StringProvider before construction.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
