/*
 * Supplies GetEmailOpenRateUseCase instances for injection. Each get() fetches a StringProvider
 * from the stored provider and hands it to newInstance(), which calls the constructor.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetEmailOpenRateUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetEmailOpenRateUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetEmailOpenRateUseCase_Factory create(Provider stringProvider) {
    return new GetEmailOpenRateUseCase_Factory(stringProvider);
  }
  
  public static GetEmailOpenRateUseCase newInstance(StringProvider provider) {
    return new GetEmailOpenRateUseCase(provider);
  }
  
  @Override
  public GetEmailOpenRateUseCase get() {
    // A fresh provider lookup happens per call. The result is cast because the raw Provider yields
    // Object.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
