/*
 * Adapts GetUserAnalyticsDataUseCase_Factory to the
 * ViewModelModule.GetUserAnalyticsDataUseCaseFactory interface, so callers can build a
 * GetUserAnalyticsDataUseCase for a Duration chosen at run time. The instance method create
 * forwards the duration unchanged to the delegate's get. The static create and
 * createFactoryProvider wrap a new adapter in InstanceFactory, so that provider returns the same
 * adapter every time it is read.
 */
package com.zoho.crm.besttimeanalytics.di;

import dagger.internal.InstanceFactory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetUserAnalyticsDataUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetUserAnalyticsDataUseCase_Factory;
import com.zoho.crm.sdk.android.common.CommonUtil;



@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetUserAnalyticsDataUseCaseFactory_Impl implements ViewModelModule.GetUserAnalyticsDataUseCaseFactory {
  private final GetUserAnalyticsDataUseCase_Factory delegateFactory;

  // The constructor is package-private, so code outside this package obtains the adapter only
  // through the static methods.
  ViewModelModule_GetUserAnalyticsDataUseCaseFactory_Impl(
      GetUserAnalyticsDataUseCase_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public GetUserAnalyticsDataUseCase create(CommonUtil.BestTimeAnalytics.Duration duration) {
    return delegateFactory.get(duration);
  }

  // create and createFactoryProvider wrap an identical new instance with InstanceFactory.create. They differ only
  // in declared return type, Provider versus dagger.internal.Provider.
  public static Provider create(
      GetUserAnalyticsDataUseCase_Factory delegateFactory) {
    return InstanceFactory.create(new ViewModelModule_GetUserAnalyticsDataUseCaseFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider createFactoryProvider(
      GetUserAnalyticsDataUseCase_Factory delegateFactory) {
    return InstanceFactory.create(new ViewModelModule_GetUserAnalyticsDataUseCaseFactory_Impl(delegateFactory));
  }
}
