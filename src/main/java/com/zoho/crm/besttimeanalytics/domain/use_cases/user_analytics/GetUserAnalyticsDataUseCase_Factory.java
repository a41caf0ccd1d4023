/*
 * Builds a GetUserAnalyticsDataUseCase for a Duration the caller passes in. The class does not
 * implement Provider, because its get() takes that Duration as an argument. The repository, the
 * StringProvider and the UserAnalyticsUseCase are taken from the three stored providers at each
 * get() call. Nothing is cached, so two calls with the same Duration still produce two separate
 * use cases.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;
import com.zoho.crm.sdk.android.common.CommonUtil;


/**
 * Plain factory rather than a Provider. Callers must hold this type to reach get(Duration).
 */
public final class GetUserAnalyticsDataUseCase_Factory {
  private final Provider repositoryProvider;
  
  private final Provider stringProvider;
  
  private final Provider userAnalyticsUseCaseProvider;
  
  /**
   * All three parameters are Provider, so mixing up their order compiles. It fails only at
   * get() with ClassCastException.
   */
  public GetUserAnalyticsDataUseCase_Factory(Provider repositoryProvider, Provider stringProvider, Provider userAnalyticsUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stringProvider = stringProvider;
    this.userAnalyticsUseCaseProvider = userAnalyticsUseCaseProvider;
  }
  
  public static GetUserAnalyticsDataUseCase_Factory create(Provider repositoryProvider, Provider stringProvider, Provider userAnalyticsUseCaseProvider) {
    return new GetUserAnalyticsDataUseCase_Factory(repositoryProvider, stringProvider, userAnalyticsUseCaseProvider);
  }
  
  /**
   * Direct construction path for callers that already have all four values; get() ends here too.
   */
  public static GetUserAnalyticsDataUseCase newInstance(CommonUtil.BestTimeAnalytics.Duration duration, BTARepository repository, StringProvider provider, UserAnalyticsUseCase userAnalyticsUseCase) {
    return new GetUserAnalyticsDataUseCase(duration, repository, provider, userAnalyticsUseCase);
  }
  
  /**
   * duration is passed on without any check. The three provider lookups run in argument order
   * (repository, strings, user analytics use case), so an exception in one skips the later
   * lookups.
   */
  public GetUserAnalyticsDataUseCase get(CommonUtil.BestTimeAnalytics.Duration duration) {
    return newInstance(duration, (BTARepository)this.repositoryProvider.get(), (StringProvider)this.stringProvider.get(), (UserAnalyticsUseCase)this.userAnalyticsUseCaseProvider.get());
  }
}
