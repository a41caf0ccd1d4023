/*
 * Dagger factory for PredictionListViewModel. It holds providers for the use case and the network
 * checker. get resolves both and hands them to newInstance, which calls the constructor, while
 * create only wraps the providers in a new factory.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.ziaprediction.di.NetworkChecker;
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase;

public final class PredictionListViewModel_Factory implements Factory<PredictionListViewModel> {
  private final Provider<GetZiaPredictionListUseCase> useCaseProvider;

  private final Provider<NetworkChecker> networkCheckerProvider;

  /**
   * Providers are stored, not resolved, so nothing is built before get is called.
   */
  public PredictionListViewModel_Factory(Provider<GetZiaPredictionListUseCase> useCaseProvider,
      Provider<NetworkChecker> networkCheckerProvider) {
    this.useCaseProvider = useCaseProvider;
    this.networkCheckerProvider = networkCheckerProvider;
  }

  @Override
  public PredictionListViewModel get() {
    // Each call asks both providers again and returns a new view model.
    return newInstance(useCaseProvider.get(), networkCheckerProvider.get());
  }

  /**
   * Equivalent to the constructor, offered as a static entry point.
   */
  public static PredictionListViewModel_Factory create(
      Provider<GetZiaPredictionListUseCase> useCaseProvider,
      Provider<NetworkChecker> networkCheckerProvider) {
    return new PredictionListViewModel_Factory(useCaseProvider, networkCheckerProvider);
  }

  /**
   * Lets callers pass the dependencies directly, bypassing the providers.
   */
  public static PredictionListViewModel newInstance(GetZiaPredictionListUseCase useCase,
      NetworkChecker networkChecker) {
    // Arguments reach the constructor in this order: use case, then network checker.
    return new PredictionListViewModel(useCase, networkChecker);
  }
}
