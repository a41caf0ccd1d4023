/*
 * Declares Hilt assisted factories for the three per-category data use cases, installed in the
 * ViewModel component. For each one Hilt generates the implementation: the caller supplies only
 * the duration, and the use case's other constructor arguments are injected from the graph.
 */
package com.zoho.crm.besttimeanalytics.di

import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsDataUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetEmailsDataUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetUserAnalyticsDataUseCase
import com.zoho.crm.sdk.android.common.CommonUtil
import dagger.Module
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

/**
 * Assisted factories for the per-category data use cases: the duration is picked on screen, the
 * rest comes from the graph.
 */
@Module
@InstallIn(ViewModelComponent::class)
internal object ViewModelModule {

    /**
     * The factory's create signature must match the use case's assisted constructor parameter, or
     * Hilt code generation fails.
     */
    @AssistedFactory
    interface GetCallsDataUseCaseFactory {
        fun create(@Assisted duration: CommonUtil.BestTimeAnalytics.Duration): GetCallsDataUseCase
    }

    @AssistedFactory
    interface GetEmailsDataUseCaseFactory {
        fun create(@Assisted duration: CommonUtil.BestTimeAnalytics.Duration): GetEmailsDataUseCase
    }

    @AssistedFactory
    interface GetUserAnalyticsDataUseCaseFactory {
        fun create(@Assisted duration: CommonUtil.BestTimeAnalytics.Duration): GetUserAnalyticsDataUseCase
    }
}
