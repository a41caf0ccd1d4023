/*
 * Builds GetCallsDataUseCase objects from a Duration supplied by the caller plus a BTARepository,
 * a StringProvider and a CallsUseCase taken from Providers. It does not implement Dagger's Factory
 * interface, since Factory.get() takes no arguments and this get() needs a Duration. The caller
 * passes the duration at call time, and the three providers supply the rest.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;
import com.zoho.crm.sdk.android.common.CommonUtil;


public final class GetCallsDataUseCase_Factory {
  private final Provider<BTARepository> repositoryProvider;

  private final Provider<StringProvider> stringProvider;

  private final Provider<CallsUseCase> callsUseCaseProvider;

  public GetCallsDataUseCase_Factory(Provider<BTARepository> repositoryProvider,
      Provider<StringProvider> stringProvider,
      Provider<CallsUseCase> callsUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stringProvider = stringProvider;
    this.callsUseCaseProvider = callsUseCaseProvider;
  }

  public GetCallsDataUseCase get(CommonUtil.BestTimeAnalytics.Duration duration) {
    // Each call queries all three providers again and returns a new use case bound to the given
    // duration. Two calls with different durations therefore yield independent objects.
    return newInstance(duration, repositoryProvider.get(), stringProvider.get(), callsUseCaseProvider.get());
  }

  public static GetCallsDataUseCase_Factory create(
      Provider<BTARepository> repositoryProvider,
      Provider<StringProvider> stringProvider,
      Provider<CallsUseCase> callsUseCaseProvider) {
    return new GetCallsDataUseCase_Factory(repositoryProvider, stringProvider, callsUseCaseProvider);
  }

  public static GetCallsDataUseCase newInstance(CommonUtil.BestTimeAnalytics.Duration duration,
      BTARepository repository, StringProvider stringProvider, CallsUseCase callsUseCase) {
    return new GetCallsDataUseCase(duration, repository, stringProvider, callsUseCase);
  }
}
