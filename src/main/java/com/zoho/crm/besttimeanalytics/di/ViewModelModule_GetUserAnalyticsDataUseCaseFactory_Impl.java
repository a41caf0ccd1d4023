package com.zoho.crm.besttimeanalytics.di;

import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetUserAnalyticsDataUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetUserAnalyticsDataUseCase_Factory;
import com.zoho.crm.sdk.android.common.CommonUtil;

import y6.d_2;
import y6.h_2;

import z6.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetUserAnalyticsDataUseCaseFactory_Impl implements ViewModelModule.GetUserAnalyticsDataUseCaseFactory {
  private final GetUserAnalyticsDataUseCase_Factory delegateFactory;

  // Package-private constructor, so outside this package instances come only from the static
  // methods below.
  ViewModelModule_GetUserAnalyticsDataUseCaseFactory_Impl(
      GetUserAnalyticsDataUseCase_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public GetUserAnalyticsDataUseCase create(CommonUtil.BestTimeAnalytics.Duration duration) {
    return delegateFactory.get(duration);
  }

  // create and createFactoryProvider wrap an identical new instance with d_2.a. They differ only
  // in declared return type, a_2 versus h_2.
  public static a_2 create(
      GetUserAnalyticsDataUseCase_Factory delegateFactory) {
    return d_2.a(new ViewModelModule_GetUserAnalyticsDataUseCaseFactory_Impl(delegateFactory));
  }

  public static h_2 createFactoryProvider(
      GetUserAnalyticsDataUseCase_Factory delegateFactory) {
    return d_2.a(new ViewModelModule_GetUserAnalyticsDataUseCaseFactory_Impl(delegateFactory));
  }
}
