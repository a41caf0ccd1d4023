/*
 * Supplies GetBestTimeFollowersUseCase instances for injection. The stored provider is consulted
 * on every get() call for a StringProvider, which newInstance() passes to the constructor; no
 * instance persists between calls.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetBestTimeFollowersUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetBestTimeFollowersUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetBestTimeFollowersUseCase_Factory create(Provider stringProvider) {
    return new GetBestTimeFollowersUseCase_Factory(stringProvider);
  }
  
  public static GetBestTimeFollowersUseCase newInstance(StringProvider provider) {
    return new GetBestTimeFollowersUseCase(provider);
  }
  
  @Override
  public GetBestTimeFollowersUseCase get() {
    // Raw Provider returns Object, hence the cast.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
