/*
 * Adapts GetEmailsDataUseCase_Factory to the ViewModelModule.GetEmailsDataUseCaseFactory
 * interface, so callers can build a GetEmailsDataUseCase for a Duration chosen at run time. The
 * instance method create forwards the duration to the delegate's get. The static create and
 * createFactoryProvider wrap a new adapter in InstanceFactory, so that provider returns the same
 * adapter every time it is read.
 */
package com.zoho.crm.besttimeanalytics.di;

import dagger.internal.InstanceFactory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetEmailsDataUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetEmailsDataUseCase_Factory;
import com.zoho.crm.sdk.android.common.CommonUtil;



@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetEmailsDataUseCaseFactory_Impl implements ViewModelModule.GetEmailsDataUseCaseFactory {
  private final GetEmailsDataUseCase_Factory delegateFactory;

  // The constructor is package-private, so code outside this package obtains the adapter through
  // the static methods.
  ViewModelModule_GetEmailsDataUseCaseFactory_Impl(GetEmailsDataUseCase_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public GetEmailsDataUseCase create(CommonUtil.BestTimeAnalytics.Duration duration) {
    return delegateFactory.get(duration);
  }

  // create and createFactoryProvider wrap an identical new instance with InstanceFactory.create. They differ only
  // in declared return type, Provider versus dagger.internal.Provider.
  public static Provider create(
      GetEmailsDataUseCase_Factory delegateFactory) {
    return InstanceFactory.create(new ViewModelModule_GetEmailsDataUseCaseFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider createFactoryProvider(
      GetEmailsDataUseCase_Factory delegateFactory) {
    return InstanceFactory.create(new ViewModelModule_GetEmailsDataUseCaseFactory_Impl(delegateFactory));
  }
}
