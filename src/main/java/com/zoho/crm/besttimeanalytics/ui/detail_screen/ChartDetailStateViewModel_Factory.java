/*
 * Builds ChartDetailStateViewModel instances for Dagger. The three providers given to the
 * constructor are kept untouched until get(), which fetches the repository and both user-analytics
 * use cases and passes them straight to the view model's constructor through newInstance; unlike
 * the other view model factories here, nothing is set after construction.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen;

import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetBestTimeFollowersUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetFailedActivitiesByUserUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChartDetailStateViewModel_Factory implements Factory<ChartDetailStateViewModel> {
    @Override
    public ChartDetailStateViewModel get() {
        // Arguments are evaluated left to right, so the repository is fetched first; each call
        // yields a new view model.
        return newInstance(this.repositoryProvider.get(), this.getFailedActivitiesByUserUseCaseProvider.get(), this.getBestTimeFollowersUseCaseProvider.get());
    }

    private final Provider<BTARepository> repositoryProvider;

    public ChartDetailStateViewModel_Factory(Provider<BTARepository> repositoryProvider, Provider<GetFailedActivitiesByUserUseCase> getFailedActivitiesByUserUseCaseProvider, Provider<GetBestTimeFollowersUseCase> getBestTimeFollowersUseCaseProvider) {
        this.repositoryProvider = repositoryProvider;
        this.getFailedActivitiesByUserUseCaseProvider = getFailedActivitiesByUserUseCaseProvider;
        this.getBestTimeFollowersUseCaseProvider = getBestTimeFollowersUseCaseProvider;
    }

    private final Provider<GetFailedActivitiesByUserUseCase> getFailedActivitiesByUserUseCaseProvider;

    private final Provider<GetBestTimeFollowersUseCase> getBestTimeFollowersUseCaseProvider;

    /**
     * Static counterpart of the constructor, taking the same three providers in the same order.
     */
    public static ChartDetailStateViewModel_Factory create(Provider<BTARepository> repositoryProvider, Provider<GetFailedActivitiesByUserUseCase> getFailedActivitiesByUserUseCaseProvider, Provider<GetBestTimeFollowersUseCase> getBestTimeFollowersUseCaseProvider) {
        return new ChartDetailStateViewModel_Factory(repositoryProvider, getFailedActivitiesByUserUseCaseProvider, getBestTimeFollowersUseCaseProvider);
    }

    /**
     * Lets callers build the view model from ready dependencies without any providers.
     */
    public static ChartDetailStateViewModel newInstance(BTARepository repository, GetFailedActivitiesByUserUseCase getFailedActivitiesByUserUseCase, GetBestTimeFollowersUseCase getBestTimeFollowersUseCase) {
        return new ChartDetailStateViewModel(repository, getFailedActivitiesByUserUseCase, getBestTimeFollowersUseCase);
    }
}
