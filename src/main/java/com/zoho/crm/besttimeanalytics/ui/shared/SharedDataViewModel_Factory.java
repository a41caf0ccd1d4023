/*
 * Builds SharedDataViewModel instances for Dagger: the view model is created with no arguments,
 * and get() then sets its repository and resource provider fields through the static setters of
 * SharedDataViewModel_MembersInjector before returning it.
 */
package com.zoho.crm.besttimeanalytics.ui.shared;

import com.zoho.crm.besttimeanalytics.di.ResourceProvider;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedDataViewModel_Factory implements Factory<SharedDataViewModel> {
    private final Provider<BTARepository> repositoryProvider;

    @Override
    public SharedDataViewModel get() {
        // Both dependencies arrive after construction, so the SharedDataViewModel constructor runs
        // with repository and resourceProvider still unset.
        SharedDataViewModel instance = newInstance();
        SharedDataViewModel_MembersInjector.injectRepository(instance, this.repositoryProvider.get());
        SharedDataViewModel_MembersInjector.injectResourceProvider(instance, this.resourceProvider.get());
        return instance;
    }

    private final Provider<ResourceProvider> resourceProvider;

    public SharedDataViewModel_Factory(Provider<BTARepository> repositoryProvider, Provider<ResourceProvider> resourceProvider) {
        this.repositoryProvider = repositoryProvider;
        this.resourceProvider = resourceProvider;
    }

    public static SharedDataViewModel_Factory create(Provider<BTARepository> repositoryProvider, Provider<ResourceProvider> resourceProvider) {
        return new SharedDataViewModel_Factory(repositoryProvider, resourceProvider);
    }

    /**
     * Returns a bare instance; direct callers get it with both fields unset.
     */
    public static SharedDataViewModel newInstance() {
        return new SharedDataViewModel();
    }
}
