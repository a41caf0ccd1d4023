/*
 * Supplies GetFailedActivitiesByUserUseCase instances for injection. On every get() call a
 * StringProvider is fetched from the stored provider and handed to newInstance(), which constructs
 * a new use case each time.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetFailedActivitiesByUserUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetFailedActivitiesByUserUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetFailedActivitiesByUserUseCase_Factory create(Provider stringProvider) {
    return new GetFailedActivitiesByUserUseCase_Factory(stringProvider);
  }
  
  public static GetFailedActivitiesByUserUseCase newInstance(StringProvider provider) {
    return new GetFailedActivitiesByUserUseCase(provider);
  }
  
  @Override
  public GetFailedActivitiesByUserUseCase get() {
    // The raw provider yields Object, so the value is cast before use.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
