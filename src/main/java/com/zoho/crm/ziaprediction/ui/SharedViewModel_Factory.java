/*
 * Builds SharedViewModel instances for Dagger. get creates the view model with its no-argument
 * constructor, then sets its repository and resource provider through
 * SharedViewModel_MembersInjector, asking each provider for a value on every call.
 */
package com.zoho.crm.ziaprediction.ui;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.ziaprediction.di.ResourceProvider;
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository;



public final class SharedViewModel_Factory implements Factory<SharedViewModel> {
  private final Provider<ZiaPredictionRepository> repositoryProvider;

  private final Provider<ResourceProvider> resourceProvider;

  public SharedViewModel_Factory(Provider<ZiaPredictionRepository> repositoryProvider,
      Provider<ResourceProvider> resourceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public SharedViewModel get() {
    // The fields are assigned only after construction, so the constructor cannot use repository or
    // resourceProvider.
    SharedViewModel instance = newInstance();
    SharedViewModel_MembersInjector.injectRepository(instance, repositoryProvider.get());
    SharedViewModel_MembersInjector.injectResourceProvider(instance, resourceProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; none is called until get runs.
   */
  public static SharedViewModel_Factory create(Provider<ZiaPredictionRepository> repositoryProvider,
      Provider<ResourceProvider> resourceProvider) {
    return new SharedViewModel_Factory(repositoryProvider, resourceProvider);
  }

  public static SharedViewModel newInstance() {
    return new SharedViewModel();
  }
}
