/*
 * Supplies GetCxInteractionHeatMapUseCase instances for injection. Each get() looks up a
 * StringProvider from the stored provider and passes it through newInstance() to a new use case,
 * so every call yields a separate object.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetCxInteractionHeatMapUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetCxInteractionHeatMapUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetCxInteractionHeatMapUseCase_Factory create(Provider stringProvider) {
    return new GetCxInteractionHeatMapUseCase_Factory(stringProvider);
  }
  
  public static GetCxInteractionHeatMapUseCase newInstance(StringProvider provider) {
    return new GetCxInteractionHeatMapUseCase(provider);
  }
  
  @Override
  public GetCxInteractionHeatMapUseCase get() {
    // Cast because the raw Provider's get() is typed as Object.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
