/*
 * Adapts GetCallsDataUseCase_Factory to the ViewModelModule.GetCallsDataUseCaseFactory interface,
 * so callers can build a GetCallsDataUseCase for a Duration chosen at run time. The instance
 * method create forwards the duration to the delegate's get. The static create and
 * createFactoryProvider wrap a new adapter in InstanceFactory, so that provider returns the same
 * adapter every time it is read.
 */
package com.zoho.crm.besttimeanalytics.di;

import dagger.internal.InstanceFactory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsDataUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsDataUseCase_Factory;
import com.zoho.crm.sdk.android.common.CommonUtil;



@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetCallsDataUseCaseFactory_Impl implements ViewModelModule.GetCallsDataUseCaseFactory {
  private final GetCallsDataUseCase_Factory delegateFactory;

  // The constructor is package-private, so code outside this package obtains the adapter through
  // the static methods.
  ViewModelModule_GetCallsDataUseCaseFactory_Impl(GetCallsDataUseCase_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public GetCallsDataUseCase create(CommonUtil.BestTimeAnalytics.Duration duration) {
    return delegateFactory.get(duration);
  }

  // create and createFactoryProvider wrap an identical new instance with InstanceFactory.create. They differ only
  // in declared return type, Provider versus dagger.internal.Provider.
  public static Provider create(
      GetCallsDataUseCase_Factory delegateFactory) {
    return InstanceFactory.create(new ViewModelModule_GetCallsDataUseCaseFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider createFactoryProvider(
      GetCallsDataUseCase_Factory delegateFactory) {
    return InstanceFactory.create(new ViewModelModule_GetCallsDataUseCaseFactory_Impl(delegateFactory));
  }
}
