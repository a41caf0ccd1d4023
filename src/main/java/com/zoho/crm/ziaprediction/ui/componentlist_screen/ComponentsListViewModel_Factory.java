package com.zoho.crm.ziaprediction.ui.componentlist_screen;

import com.zoho.crm.ziaprediction.di.NetworkChecker;
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase;

import y6.c_2;

import z6.a_2;

/**
 * Builds ComponentsListViewModel through its constructor. Unlike SharedViewModel_Factory, it sets
 * no fields afterward.
 */
public final class ComponentsListViewModel_Factory implements c_2<ComponentsListViewModel> {
  private final a_2<GetZiaPredictionListUseCase> useCaseProvider;

  private final a_2<NetworkChecker> networkCheckerProvider;

  public ComponentsListViewModel_Factory(a_2<GetZiaPredictionListUseCase> useCaseProvider,
      a_2<NetworkChecker> networkCheckerProvider) {
    this.useCaseProvider = useCaseProvider;
    this.networkCheckerProvider = networkCheckerProvider;
  }

  @Override
  public ComponentsListViewModel get() {
    // Each call asks both providers again and returns a new view model.
    return newInstance(useCaseProvider.get(), networkCheckerProvider.get());
  }

  public static ComponentsListViewModel_Factory create(
      a_2<GetZiaPredictionListUseCase> useCaseProvider,
      a_2<NetworkChecker> networkCheckerProvider) {
    return new ComponentsListViewModel_Factory(useCaseProvider, networkCheckerProvider);
  }

  /**
   * Lets callers pass the dependencies directly, bypassing the providers.
   */
  public static ComponentsListViewModel newInstance(GetZiaPredictionListUseCase useCase,
      NetworkChecker networkChecker) {
    return new ComponentsListViewModel(useCase, networkChecker);
  }
}
