package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import com.zoho.crm.besttimeanalytics.di.StringProvider;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;
import com.zoho.crm.sdk.android.common.CommonUtil;

import z6.BarAnimator;

/**
 * Unlike its sibling factories, this one does not implement Factory. Building a
 * GetCallsDataUseCase needs a Duration that the caller chooses at call time.
 */
public final class GetCallsDataUseCase_Factory {
  private final BarAnimator<BTARepository> repositoryProvider;

  private final BarAnimator<StringProvider> stringProvider;

  private final BarAnimator<CallsUseCase> callsUseCaseProvider;

  public GetCallsDataUseCase_Factory(BarAnimator<BTARepository> repositoryProvider,
      BarAnimator<StringProvider> stringProvider,
      BarAnimator<CallsUseCase> callsUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stringProvider = stringProvider;
    this.callsUseCaseProvider = callsUseCaseProvider;
  }

  public GetCallsDataUseCase get(CommonUtil.BestTimeAnalytics.Duration duration) {
    // Only duration is passed straight through. The repository, StringProvider and CallsUseCase
    // come from their providers on every call.
    return newInstance(duration, repositoryProvider.get(), stringProvider.get(), callsUseCaseProvider.get());
  }

  public static GetCallsDataUseCase_Factory create(
      BarAnimator<BTARepository> repositoryProvider,
      BarAnimator<StringProvider> stringProvider,
      BarAnimator<CallsUseCase> callsUseCaseProvider) {
    return new GetCallsDataUseCase_Factory(repositoryProvider, stringProvider, callsUseCaseProvider);
  }

  /**
   * Duration comes first here, matching the GetCallsDataUseCase constructor.
   */
  public static GetCallsDataUseCase newInstance(CommonUtil.BestTimeAnalytics.Duration duration,
      BTARepository repository, StringProvider stringProvider, CallsUseCase callsUseCase) {
    return new GetCallsDataUseCase(duration, repository, stringProvider, callsUseCase);
  }
}
