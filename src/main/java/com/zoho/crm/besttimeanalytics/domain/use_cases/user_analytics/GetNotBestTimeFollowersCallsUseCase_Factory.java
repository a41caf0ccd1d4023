/*
 * Supplies GetNotBestTimeFollowersCallsUseCase instances for injection. The single stored provider
 * is asked for a StringProvider on each get() call, and newInstance() wraps it in a new use case,
 * so nothing is cached here.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetNotBestTimeFollowersCallsUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetNotBestTimeFollowersCallsUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetNotBestTimeFollowersCallsUseCase_Factory create(Provider stringProvider) {
    return new GetNotBestTimeFollowersCallsUseCase_Factory(stringProvider);
  }
  
  public static GetNotBestTimeFollowersCallsUseCase newInstance(StringProvider provider) {
    return new GetNotBestTimeFollowersCallsUseCase(provider);
  }
  
  @Override
  public GetNotBestTimeFollowersCallsUseCase get() {
    // Cast needed since the raw Provider returns Object.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
