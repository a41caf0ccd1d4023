/*
 * Fills the repository and resourceProvider fields of an existing SharedDataViewModel.
 * injectMembers pulls one value from each stored provider and hands it to the matching static
 * setter, which SharedDataViewModel_Factory also calls after constructing the view model.
 */
package com.zoho.crm.besttimeanalytics.ui.shared;

import com.zoho.crm.besttimeanalytics.di.ResourceProvider;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SharedDataViewModel_MembersInjector implements MembersInjector<SharedDataViewModel> {
    /**
     * The repository is set before the resource provider; a second call replaces both with what
     * the providers return then.
     */
    public void injectMembers(SharedDataViewModel sharedDataViewModel) {
        injectRepository(sharedDataViewModel, this.repositoryProvider.get());
        injectResourceProvider(sharedDataViewModel, this.resourceProvider.get());
    }

    private final Provider<BTARepository> repositoryProvider;

    private final Provider<ResourceProvider> resourceProvider;

    public SharedDataViewModel_MembersInjector(Provider<BTARepository> repositoryProvider, Provider<ResourceProvider> resourceProvider) {
        this.repositoryProvider = repositoryProvider;
        this.resourceProvider = resourceProvider;
    }

    public static MembersInjector<SharedDataViewModel> create(Provider<BTARepository> repositoryProvider, Provider<ResourceProvider> resourceProvider) {
        return new SharedDataViewModel_MembersInjector(repositoryProvider, resourceProvider);
    }

    /**
     * Plain field write with no null check; the field must be accessible from this package.
     */
    public static void injectRepository(SharedDataViewModel sharedDataViewModel, BTARepository repository) {
        sharedDataViewModel.repository = repository;
    }

    public static void injectResourceProvider(SharedDataViewModel sharedDataViewModel, ResourceProvider resourceProvider) {
        sharedDataViewModel.resourceProvider = resourceProvider;
    }
}
