/*
 * Builds ComponentsViewModel instances for Dagger from five javax.inject providers held in fields.
 * get() first constructs the view model through newInstance with the network checker and the
 * filters use case, then sets the three use-case factory fields through the static setters of
 * ComponentsViewModel_MembersInjector. The instance is returned only after all three setters have
 * run, so the caller receives it with all five dependencies in place.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen;

import com.zoho.crm.besttimeanalytics.di.NetworkChecker;
import com.zoho.crm.besttimeanalytics.di.ViewModelModule;
import com.zoho.crm.besttimeanalytics.domain.use_cases.GetFiltersUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentsViewModel_Factory implements Factory<ComponentsViewModel> {
    private final Provider<NetworkChecker> networkCheckerProvider;

    @Override
    public ComponentsViewModel get() {
        // Each call of get() creates a new view model; only the two constructor dependencies exist
        // while ComponentsViewModel's constructor runs.
        ComponentsViewModel instance = newInstance(this.networkCheckerProvider.get(), this.filtersUseCaseProvider.get());
        // Field injection follows construction, so the three factory fields are still unset inside
        // the ComponentsViewModel constructor and any code it calls.
        ComponentsViewModel_MembersInjector.injectGetCallsDataUseCaseFactory(instance, this.getCallsDataUseCaseFactoryProvider.get());
        ComponentsViewModel_MembersInjector.injectGetEmailsDataUseCaseFactory(instance, this.getEmailsDataUseCaseFactoryProvider.get());
        ComponentsViewModel_MembersInjector.injectGetUserAnalyticsUseCaseFactory(instance, this.getUserAnalyticsUseCaseFactoryProvider.get());
        return instance;
    }

    private final Provider<GetFiltersUseCase> filtersUseCaseProvider;

    /**
     * Stores the providers without calling them; no dependency is fetched until get() runs.
     */
    public ComponentsViewModel_Factory(Provider<NetworkChecker> networkCheckerProvider, Provider<GetFiltersUseCase> filtersUseCaseProvider, Provider<ViewModelModule.GetCallsDataUseCaseFactory> getCallsDataUseCaseFactoryProvider, Provider<ViewModelModule.GetEmailsDataUseCaseFactory> getEmailsDataUseCaseFactoryProvider, Provider<ViewModelModule.GetUserAnalyticsDataUseCaseFactory> getUserAnalyticsUseCaseFactoryProvider) {
        this.networkCheckerProvider = networkCheckerProvider;
        this.filtersUseCaseProvider = filtersUseCaseProvider;
        this.getCallsDataUseCaseFactoryProvider = getCallsDataUseCaseFactoryProvider;
        this.getEmailsDataUseCaseFactoryProvider = getEmailsDataUseCaseFactoryProvider;
        this.getUserAnalyticsUseCaseFactoryProvider = getUserAnalyticsUseCaseFactoryProvider;
    }

    private final Provider<ViewModelModule.GetCallsDataUseCaseFactory> getCallsDataUseCaseFactoryProvider;

    private final Provider<ViewModelModule.GetEmailsDataUseCaseFactory> getEmailsDataUseCaseFactoryProvider;

    private final Provider<ViewModelModule.GetUserAnalyticsDataUseCaseFactory> getUserAnalyticsUseCaseFactoryProvider;

    /**
     * Static entry point equivalent to the constructor, taking the same five providers in the same
     * order.
     */
    public static ComponentsViewModel_Factory create(Provider<NetworkChecker> networkCheckerProvider, Provider<GetFiltersUseCase> filtersUseCaseProvider, Provider<ViewModelModule.GetCallsDataUseCaseFactory> getCallsDataUseCaseFactoryProvider, Provider<ViewModelModule.GetEmailsDataUseCaseFactory> getEmailsDataUseCaseFactoryProvider, Provider<ViewModelModule.GetUserAnalyticsDataUseCaseFactory> getUserAnalyticsUseCaseFactoryProvider) {
        return new ComponentsViewModel_Factory(networkCheckerProvider, filtersUseCaseProvider, getCallsDataUseCaseFactoryProvider, getEmailsDataUseCaseFactoryProvider, getUserAnalyticsUseCaseFactoryProvider);
    }

    /**
     * Takes only the constructor dependencies; code that calls it directly must set the three
     * factory fields itself, as get() does.
     */
    public static ComponentsViewModel newInstance(NetworkChecker networkChecker, GetFiltersUseCase getFiltersUseCase) {
        return new ComponentsViewModel(networkChecker, getFiltersUseCase);
    }
}
