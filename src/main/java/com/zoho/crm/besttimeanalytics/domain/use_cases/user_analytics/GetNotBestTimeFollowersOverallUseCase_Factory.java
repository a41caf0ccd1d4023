/*
 * Supplies GetNotBestTimeFollowersOverallUseCase instances for injection. Each get() call resolves
 * a StringProvider from the stored provider and passes it to newInstance(), which builds a new use
 * case. This factory holds no instance between calls.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetNotBestTimeFollowersOverallUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetNotBestTimeFollowersOverallUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetNotBestTimeFollowersOverallUseCase_Factory create(Provider stringProvider) {
    return new GetNotBestTimeFollowersOverallUseCase_Factory(stringProvider);
  }
  
  public static GetNotBestTimeFollowersOverallUseCase newInstance(StringProvider provider) {
    return new GetNotBestTimeFollowersOverallUseCase(provider);
  }
  
  @Override
  public GetNotBestTimeFollowersOverallUseCase get() {
    // Cast from Object, because the stored provider is raw.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
