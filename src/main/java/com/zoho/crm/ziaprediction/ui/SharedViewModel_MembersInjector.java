/*
 * Sets SharedViewModel's repository and resourceProvider fields by direct assignment.
 * injectMembers sets both at once from the providers, while SharedViewModel_Factory calls the
 * static setters one at a time after constructing the view model.
 */
package com.zoho.crm.ziaprediction.ui;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.zoho.crm.ziaprediction.di.ResourceProvider;
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository;


public final class SharedViewModel_MembersInjector implements MembersInjector<SharedViewModel> {
  private final Provider<ZiaPredictionRepository> repositoryProvider;

  private final Provider<ResourceProvider> resourceProvider;

  public SharedViewModel_MembersInjector(Provider<ZiaPredictionRepository> repositoryProvider,
      Provider<ResourceProvider> resourceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.resourceProvider = resourceProvider;
  }

  public static MembersInjector<SharedViewModel> create(
      Provider<ZiaPredictionRepository> repositoryProvider,
      Provider<ResourceProvider> resourceProvider) {
    return new SharedViewModel_MembersInjector(repositoryProvider, resourceProvider);
  }

  @Override
  public void injectMembers(SharedViewModel instance) {
    // The repository is set before the resource provider, and both providers are asked again on
    // each call, so unscoped bindings yield new objects every time.
    injectRepository(instance, repositoryProvider.get());
    injectResourceProvider(instance, resourceProvider.get());
  }

  public static void injectRepository(SharedViewModel instance, ZiaPredictionRepository repository) {
    // Plain assignment overwrites any earlier value and applies no null check.
    instance.repository = repository;
  }

  public static void injectResourceProvider(SharedViewModel instance,
      ResourceProvider resourceProvider) {
    // Same as injectRepository: direct field write with no check and no return value.
    instance.resourceProvider = resourceProvider;
  }
}
