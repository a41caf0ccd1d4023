package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import inject.Provider;

import animation.BarAnimator;

/**
 * Builds a new GetNotBestTimeFollowersOverallUseCase on every get(). The StringProvider is read
 * from the provider at call time, not kept.
 */
public final class GetNotBestTimeFollowersOverallUseCase_Factory implements Provider {
  private final BarAnimator stringProvider;
  
  public GetNotBestTimeFollowersOverallUseCase_Factory(BarAnimator stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetNotBestTimeFollowersOverallUseCase_Factory create(BarAnimator stringProvider) {
    return new GetNotBestTimeFollowersOverallUseCase_Factory(stringProvider);
  }
  
  public static GetNotBestTimeFollowersOverallUseCase newInstance(StringProvider provider) {
    return new GetNotBestTimeFollowersOverallUseCase(provider);
  }
  
  @Override
  public GetNotBestTimeFollowersOverallUseCase get() {
    // A provider result that is not a StringProvider fails here with ClassCastException.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
