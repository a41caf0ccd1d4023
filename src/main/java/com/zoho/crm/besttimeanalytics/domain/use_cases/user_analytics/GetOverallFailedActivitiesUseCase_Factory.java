/*
 * Supplies GetOverallFailedActivitiesUseCase instances for injection. The stored provider is asked
 * for a StringProvider on every get() call, and newInstance() builds a new use case from it, with
 * no caching in this class.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetOverallFailedActivitiesUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetOverallFailedActivitiesUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetOverallFailedActivitiesUseCase_Factory create(Provider stringProvider) {
    return new GetOverallFailedActivitiesUseCase_Factory(stringProvider);
  }
  
  public static GetOverallFailedActivitiesUseCase newInstance(StringProvider provider) {
    return new GetOverallFailedActivitiesUseCase(provider);
  }
  
  @Override
  public GetOverallFailedActivitiesUseCase get() {
    // Raw Provider's get() returns Object, hence the cast.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
