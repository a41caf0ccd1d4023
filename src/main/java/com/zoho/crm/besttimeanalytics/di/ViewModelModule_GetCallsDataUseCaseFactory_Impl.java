package com.zoho.crm.besttimeanalytics.di;

import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsDataUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsDataUseCase_Factory;
import com.zoho.crm.sdk.android.common.CommonUtil;

import y6.d_2;
import y6.h_2;

import z6.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetCallsDataUseCaseFactory_Impl implements ViewModelModule.GetCallsDataUseCaseFactory {
  private final GetCallsDataUseCase_Factory delegateFactory;

  // Package-private constructor, so outside this package instances come only from the static
  // methods below.
  ViewModelModule_GetCallsDataUseCaseFactory_Impl(GetCallsDataUseCase_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public GetCallsDataUseCase create(CommonUtil.BestTimeAnalytics.Duration duration) {
    return delegateFactory.get(duration);
  }

  // create and createFactoryProvider wrap an identical new instance with d_2.a. They differ only
  // in declared return type, a_2 versus h_2.
  public static a_2 create(
      GetCallsDataUseCase_Factory delegateFactory) {
    return d_2.a(new ViewModelModule_GetCallsDataUseCaseFactory_Impl(delegateFactory));
  }

  public static h_2 createFactoryProvider(
      GetCallsDataUseCase_Factory delegateFactory) {
    return d_2.a(new ViewModelModule_GetCallsDataUseCaseFactory_Impl(delegateFactory));
  }
}
