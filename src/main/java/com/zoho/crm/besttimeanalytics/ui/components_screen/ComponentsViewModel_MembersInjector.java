/*
 * Sets the three use-case factory fields of an existing ComponentsViewModel. An instance holds one
 * provider per field, and injectMembers fetches a value from each and assigns it; the static
 * inject methods do the single assignments and are also called directly by
 * ComponentsViewModel_Factory after it constructs the view model, so both paths write the same
 * fields in the same order.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen;

import com.zoho.crm.besttimeanalytics.di.ViewModelModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComponentsViewModel_MembersInjector implements MembersInjector<ComponentsViewModel> {
    private final Provider<ViewModelModule.GetCallsDataUseCaseFactory> getCallsDataUseCaseFactoryProvider;

    public ComponentsViewModel_MembersInjector(Provider<ViewModelModule.GetCallsDataUseCaseFactory> getCallsDataUseCaseFactoryProvider, Provider<ViewModelModule.GetEmailsDataUseCaseFactory> getEmailsDataUseCaseFactoryProvider, Provider<ViewModelModule.GetUserAnalyticsDataUseCaseFactory> getUserAnalyticsUseCaseFactoryProvider) {
        this.getCallsDataUseCaseFactoryProvider = getCallsDataUseCaseFactoryProvider;
        this.getEmailsDataUseCaseFactoryProvider = getEmailsDataUseCaseFactoryProvider;
        this.getUserAnalyticsUseCaseFactoryProvider = getUserAnalyticsUseCaseFactoryProvider;
    }

    /**
     * Overwrites any values already in the three fields; calling it twice replaces them with
     * whatever the providers return on the second call.
     */
    public void injectMembers(ComponentsViewModel componentsViewModel) {
        // Order is calls, emails, then user analytics; if a provider throws, the fields after it
        // are left unchanged.
        injectGetCallsDataUseCaseFactory(componentsViewModel, this.getCallsDataUseCaseFactoryProvider.get());
        injectGetEmailsDataUseCaseFactory(componentsViewModel, this.getEmailsDataUseCaseFactoryProvider.get());
        injectGetUserAnalyticsUseCaseFactory(componentsViewModel, this.getUserAnalyticsUseCaseFactoryProvider.get());
    }

    private final Provider<ViewModelModule.GetEmailsDataUseCaseFactory> getEmailsDataUseCaseFactoryProvider;

    private final Provider<ViewModelModule.GetUserAnalyticsDataUseCaseFactory> getUserAnalyticsUseCaseFactoryProvider;

    /**
     * Returns the injector typed as the MembersInjector interface, so callers depend only on
     * injectMembers.
     */
    public static MembersInjector<ComponentsViewModel> create(Provider<ViewModelModule.GetCallsDataUseCaseFactory> getCallsDataUseCaseFactoryProvider, Provider<ViewModelModule.GetEmailsDataUseCaseFactory> getEmailsDataUseCaseFactoryProvider, Provider<ViewModelModule.GetUserAnalyticsDataUseCaseFactory> getUserAnalyticsUseCaseFactoryProvider) {
        return new ComponentsViewModel_MembersInjector(getCallsDataUseCaseFactoryProvider, getEmailsDataUseCaseFactoryProvider, getUserAnalyticsUseCaseFactoryProvider);
    }

    /**
     * Writes the field directly, so the field must be visible from this package; no null check is
     * made.
     */
    public static void injectGetCallsDataUseCaseFactory(ComponentsViewModel componentsViewModel, ViewModelModule.GetCallsDataUseCaseFactory getCallsDataUseCaseFactory) {
        componentsViewModel.getCallsDataUseCaseFactory = getCallsDataUseCaseFactory;
    }

    public static void injectGetEmailsDataUseCaseFactory(ComponentsViewModel componentsViewModel, ViewModelModule.GetEmailsDataUseCaseFactory getEmailsDataUseCaseFactory) {
        componentsViewModel.getEmailsDataUseCaseFactory = getEmailsDataUseCaseFactory;
    }

    public static void injectGetUserAnalyticsUseCaseFactory(ComponentsViewModel componentsViewModel, ViewModelModule.GetUserAnalyticsDataUseCaseFactory getUserAnalyticsUseCaseFactory) {
        componentsViewModel.getUserAnalyticsUseCaseFactory = getUserAnalyticsUseCaseFactory;
    }
}
