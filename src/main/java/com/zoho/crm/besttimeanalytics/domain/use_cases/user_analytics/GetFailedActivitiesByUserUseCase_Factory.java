package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import com.zoho.crm.besttimeanalytics.di.StringProvider;

import inject.Provider;

import animation.BarAnimator;

/**
 * Each get() creates a new GetFailedActivitiesByUserUseCase. The StringProvider is fetched when
 * get() runs, so a provider problem appears only then.
 */
public final class GetFailedActivitiesByUserUseCase_Factory implements Provider {
  private final BarAnimator stringProvider;
  
  public GetFailedActivitiesByUserUseCase_Factory(BarAnimator stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetFailedActivitiesByUserUseCase_Factory create(BarAnimator stringProvider) {
    return new GetFailedActivitiesByUserUseCase_Factory(stringProvider);
  }
  
  public static GetFailedActivitiesByUserUseCase newInstance(StringProvider provider) {
    return new GetFailedActivitiesByUserUseCase(provider);
  }
  
  @Override
  public GetFailedActivitiesByUserUseCase get() {
    // Throws ClassCastException when the provider's result is not a StringProvider.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
