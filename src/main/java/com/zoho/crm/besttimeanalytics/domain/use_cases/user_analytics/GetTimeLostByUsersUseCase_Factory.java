/*
 * Supplies GetTimeLostByUsersUseCase instances for injection. Each get() fetches a StringProvider
 * from the stored provider and hands it to newInstance(), producing a new use case per call.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetTimeLostByUsersUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetTimeLostByUsersUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetTimeLostByUsersUseCase_Factory create(Provider stringProvider) {
    return new GetTimeLostByUsersUseCase_Factory(stringProvider);
  }
  
  public static GetTimeLostByUsersUseCase newInstance(StringProvider provider) {
    return new GetTimeLostByUsersUseCase(provider);
  }
  
  @Override
  public GetTimeLostByUsersUseCase get() {
    // The cast is required because the provider is raw.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
