package com.zoho.crm.ziaprediction.ui;

import com.zoho.crm.ziaprediction.di.ResourceProvider;
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository;

import o6.a_2;

/**
 * Sets SharedViewModel's repository and resourceProvider fields on an existing instance.
 * SharedViewModel_Factory reuses the static setters.
 */
public final class SharedViewModel_MembersInjector implements a_2<SharedViewModel> {
  private final z6.a_2<ZiaPredictionRepository> repositoryProvider;

  private final z6.a_2<ResourceProvider> resourceProvider;

  public SharedViewModel_MembersInjector(z6.a_2<ZiaPredictionRepository> repositoryProvider,
      z6.a_2<ResourceProvider> resourceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.resourceProvider = resourceProvider;
  }

  public static a_2<SharedViewModel> create(
      z6.a_2<ZiaPredictionRepository> repositoryProvider,
      z6.a_2<ResourceProvider> resourceProvider) {
    return new SharedViewModel_MembersInjector(repositoryProvider, resourceProvider);
  }

  @Override
  public void injectMembers(SharedViewModel instance) {
    // The repository is set before the resource provider, and each call asks both providers again.
    injectRepository(instance, repositoryProvider.get());
    injectResourceProvider(instance, resourceProvider.get());
  }

  /**
   * This writes the field directly, so the field must stay non-private and visible in this
   * package.
   */
  public static void injectRepository(SharedViewModel instance, ZiaPredictionRepository repository) {
    instance.repository = repository;
  }

  public static void injectResourceProvider(SharedViewModel instance,
      ResourceProvider resourceProvider) {
    instance.resourceProvider = resourceProvider;
  }
}
