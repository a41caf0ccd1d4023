/*
 * Supplies GetNotBestTimeFollowersEmailsUseCase instances for injection. Every get() call fetches
 * a StringProvider from the stored provider and constructs a new use case through newInstance().
 * Instances are therefore never shared by this factory.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetNotBestTimeFollowersEmailsUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetNotBestTimeFollowersEmailsUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetNotBestTimeFollowersEmailsUseCase_Factory create(Provider stringProvider) {
    return new GetNotBestTimeFollowersEmailsUseCase_Factory(stringProvider);
  }
  
  public static GetNotBestTimeFollowersEmailsUseCase newInstance(StringProvider provider) {
    return new GetNotBestTimeFollowersEmailsUseCase(provider);
  }
  
  @Override
  public GetNotBestTimeFollowersEmailsUseCase get() {
    // Raw Provider returns Object, so the lookup result is cast.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
