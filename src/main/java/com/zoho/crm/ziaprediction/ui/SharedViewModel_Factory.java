package com.zoho.crm.ziaprediction.ui;

import com.zoho.crm.ziaprediction.di.ResourceProvider;
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository;

import y6.c_2;

import z6.a_2;

/**
 * Builds SharedViewModel with its no-argument constructor, then sets the repository and resource
 * provider fields.
 */
public final class SharedViewModel_Factory implements c_2<SharedViewModel> {
  private final a_2<ZiaPredictionRepository> repositoryProvider;

  private final a_2<ResourceProvider> resourceProvider;

  public SharedViewModel_Factory(a_2<ZiaPredictionRepository> repositoryProvider,
      a_2<ResourceProvider> resourceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public SharedViewModel get() {
    // The fields are filled after construction, so they are still unset inside the constructor.
    // Each call returns a new instance.
    SharedViewModel instance = newInstance();
    SharedViewModel_MembersInjector.injectRepository(instance, repositoryProvider.get());
    SharedViewModel_MembersInjector.injectResourceProvider(instance, resourceProvider.get());
    return instance;
  }

  public static SharedViewModel_Factory create(a_2<ZiaPredictionRepository> repositoryProvider,
      a_2<ResourceProvider> resourceProvider) {
    return new SharedViewModel_Factory(repositoryProvider, resourceProvider);
  }

  public static SharedViewModel newInstance() {
    return new SharedViewModel();
  }
}
