/*
 * Builds a GetEmailsDataUseCase for a Duration chosen by the caller. The class does not implement
 * Provider, because its get() needs that Duration as an argument. The repository, StringProvider
 * and EmailsUseCase still come from the three stored providers at each call.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;
import com.zoho.crm.sdk.android.common.CommonUtil;


public final class GetEmailsDataUseCase_Factory {
  private final Provider repositoryProvider;
  
  private final Provider stringProvider;
  
  private final Provider emailsUseCaseProvider;
  
  public GetEmailsDataUseCase_Factory(Provider repositoryProvider, Provider stringProvider, Provider emailsUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stringProvider = stringProvider;
    this.emailsUseCaseProvider = emailsUseCaseProvider;
  }
  
  public static GetEmailsDataUseCase_Factory create(Provider repositoryProvider, Provider stringProvider, Provider emailsUseCaseProvider) {
    return new GetEmailsDataUseCase_Factory(repositoryProvider, stringProvider, emailsUseCaseProvider);
  }
  
  /**
   * Lets a caller that already holds all four values skip the providers. get() delegates here
   * after resolving them.
   */
  public static GetEmailsDataUseCase newInstance(CommonUtil.BestTimeAnalytics.Duration duration, BTARepository repository, StringProvider provider, EmailsUseCase emailsUseCase) {
    return new GetEmailsDataUseCase(duration, repository, provider, emailsUseCase);
  }
  
  public GetEmailsDataUseCase get(CommonUtil.BestTimeAnalytics.Duration duration) {
    // duration goes through unchecked. The other three are fetched in order: repository, strings,
    // then emails use case. A failure in an earlier fetch skips the later ones, and each call
    // builds a new EmailsUseCase only if its provider does.
    return newInstance(duration, (BTARepository)this.repositoryProvider.get(), (StringProvider)this.stringProvider.get(), (EmailsUseCase)this.emailsUseCaseProvider.get());
  }
}
