/*
 * Builds CallsUseCase objects for the Dagger dependency graph by taking one instance from each of
 * eight javax.inject Providers and passing them, in a fixed order, to the CallsUseCase
 * constructor. The constructor stores the providers unchanged for the factory's life. Each call to
 * get() asks every provider again, so whether the sub-use-cases are shared or fresh depends on how
 * their bindings are scoped, not on this class. The static create() and newInstance() helpers let
 * other wiring code build the factory, or the use case itself, without going through get().
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;



public final class CallsUseCase_Factory implements Factory<CallsUseCase> {
  /**
   * No provider is queried when the factory is built. Each one is read only when get() runs, so
   * building the factory never creates any sub-use-case.
   */
  private final Provider<GetConvertedCallsUseCase> convertedCallsUseCaseProvider;

  private final Provider<GetOutgoingCallsUseCase> outgoingCallsUseCaseProvider;

  private final Provider<GetColdCallsUseCase> coldCallsUseCaseProvider;

  private final Provider<GetBestTimeUsageUseCase> bestTimeUsageUseCaseProvider;

  private final Provider<GetFailedCallsUseCase> failedCallsUseCaseProvider;

  private final Provider<GetCallAnswerRateUseCase> callAnswerRateUseCaseProvider;

  private final Provider<GetCallsNotAnsweredUseCase> callsNotAnsweredUseCaseProvider;

  private final Provider<GetFailedCallSegmentationUseCase> failedCallSegmentationUseCaseProvider;

  public CallsUseCase_Factory(Provider<GetConvertedCallsUseCase> convertedCallsUseCaseProvider,
      Provider<GetOutgoingCallsUseCase> outgoingCallsUseCaseProvider,
      Provider<GetColdCallsUseCase> coldCallsUseCaseProvider,
      Provider<GetBestTimeUsageUseCase> bestTimeUsageUseCaseProvider,
      Provider<GetFailedCallsUseCase> failedCallsUseCaseProvider,
      Provider<GetCallAnswerRateUseCase> callAnswerRateUseCaseProvider,
      Provider<GetCallsNotAnsweredUseCase> callsNotAnsweredUseCaseProvider,
      Provider<GetFailedCallSegmentationUseCase> failedCallSegmentationUseCaseProvider) {
    this.convertedCallsUseCaseProvider = convertedCallsUseCaseProvider;
    this.outgoingCallsUseCaseProvider = outgoingCallsUseCaseProvider;
    this.coldCallsUseCaseProvider = coldCallsUseCaseProvider;
    this.bestTimeUsageUseCaseProvider = bestTimeUsageUseCaseProvider;
    this.failedCallsUseCaseProvider = failedCallsUseCaseProvider;
    this.callAnswerRateUseCaseProvider = callAnswerRateUseCaseProvider;
    this.callsNotAnsweredUseCaseProvider = callsNotAnsweredUseCaseProvider;
    this.failedCallSegmentationUseCaseProvider = failedCallSegmentationUseCaseProvider;
  }

  @Override
  public CallsUseCase get() {
    // Java evaluates arguments left to right, so the providers are queried in field order, from
    // converted calls through to failed-call segmentation. If a provider throws, the later
    // providers are never asked and no CallsUseCase is produced.
    return newInstance(convertedCallsUseCaseProvider.get(), outgoingCallsUseCaseProvider.get(), coldCallsUseCaseProvider.get(), bestTimeUsageUseCaseProvider.get(), failedCallsUseCaseProvider.get(), callAnswerRateUseCaseProvider.get(), callsNotAnsweredUseCaseProvider.get(), failedCallSegmentationUseCaseProvider.get());
  }

  /**
   * Static equivalent of the constructor. It wraps the eight providers without calling any of
   * them.
   */
  public static CallsUseCase_Factory create(
      Provider<GetConvertedCallsUseCase> convertedCallsUseCaseProvider,
      Provider<GetOutgoingCallsUseCase> outgoingCallsUseCaseProvider,
      Provider<GetColdCallsUseCase> coldCallsUseCaseProvider,
      Provider<GetBestTimeUsageUseCase> bestTimeUsageUseCaseProvider,
      Provider<GetFailedCallsUseCase> failedCallsUseCaseProvider,
      Provider<GetCallAnswerRateUseCase> callAnswerRateUseCaseProvider,
      Provider<GetCallsNotAnsweredUseCase> callsNotAnsweredUseCaseProvider,
      Provider<GetFailedCallSegmentationUseCase> failedCallSegmentationUseCaseProvider) {
    return new CallsUseCase_Factory(convertedCallsUseCaseProvider, outgoingCallsUseCaseProvider, coldCallsUseCaseProvider, bestTimeUsageUseCaseProvider, failedCallsUseCaseProvider, callAnswerRateUseCaseProvider, callsNotAnsweredUseCaseProvider, failedCallSegmentationUseCaseProvider);
  }

  /**
   * Builds a CallsUseCase directly from dependencies that are already resolved, skipping the
   * providers. Every call constructs a new CallsUseCase and passes the arguments through in the
   * order the constructor takes them.
   */
  public static CallsUseCase newInstance(GetConvertedCallsUseCase getConvertedCallsUseCase,
      GetOutgoingCallsUseCase getOutgoingCallsUseCase, GetColdCallsUseCase getColdCallsUseCase,
      GetBestTimeUsageUseCase getBestTimeUsageUseCase,
      GetFailedCallsUseCase getFailedCallsUseCase,
      GetCallAnswerRateUseCase getCallAnswerRateUseCase,
      GetCallsNotAnsweredUseCase getCallsNotAnsweredUseCase,
      GetFailedCallSegmentationUseCase getFailedCallSegmentationUseCase) {
    return new CallsUseCase(getConvertedCallsUseCase, getOutgoingCallsUseCase, getColdCallsUseCase, getBestTimeUsageUseCase, getFailedCallsUseCase, getCallAnswerRateUseCase, getCallsNotAnsweredUseCase, getFailedCallSegmentationUseCase);
  }
}
