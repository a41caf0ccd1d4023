/*
 * Builds ComponentsListViewModel by constructor injection. get pulls a use case and a network
 * checker from its providers and hands them to newInstance, which calls the two-argument
 * constructor.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.ziaprediction.di.NetworkChecker;
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase;



public final class ComponentsListViewModel_Factory implements Factory<ComponentsListViewModel> {
  private final Provider<GetZiaPredictionListUseCase> useCaseProvider;

  private final Provider<NetworkChecker> networkCheckerProvider;

  public ComponentsListViewModel_Factory(Provider<GetZiaPredictionListUseCase> useCaseProvider,
      Provider<NetworkChecker> networkCheckerProvider) {
    this.useCaseProvider = useCaseProvider;
    this.networkCheckerProvider = networkCheckerProvider;
  }

  @Override
  public ComponentsListViewModel get() {
    // The providers are read on every call, use case first, so each view model gets whatever the
    // bindings yield at that moment.
    return newInstance(useCaseProvider.get(), networkCheckerProvider.get());
  }

  /**
   * Only stores the providers; none is called until get runs.
   */
  public static ComponentsListViewModel_Factory create(
      Provider<GetZiaPredictionListUseCase> useCaseProvider,
      Provider<NetworkChecker> networkCheckerProvider) {
    return new ComponentsListViewModel_Factory(useCaseProvider, networkCheckerProvider);
  }

  /**
   * Static, so callers that already hold both dependencies can build a view model without
   * providers.
   */
  public static ComponentsListViewModel newInstance(GetZiaPredictionListUseCase useCase,
      NetworkChecker networkChecker) {
    return new ComponentsListViewModel(useCase, networkChecker);
  }
}
