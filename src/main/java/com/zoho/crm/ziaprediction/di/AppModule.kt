/*
 * Builds the feature's collaborators by hand, and every function creates a new instance on each
 * call, with nothing cached. The repository must be obtained first and passed to
 * provideGetZiaPredictionListUseCase, while the last three functions wrap whatever Context they
 * receive.
 */
package com.zoho.crm.ziaprediction.di

import android.content.Context
import com.zoho.crm.ziaprediction.data.preferences.PreferenceManager
import com.zoho.crm.ziaprediction.data.repository.ZiaPredictionRepositoryImpl
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase

/**
 * App Module containing all objects for dependency injection
 */
internal object AppModule {

    /**
     * Callers that need one shared repository must hold on to the returned instance themselves.
     */
    fun provideZiaPredictionRepository(): ZiaPredictionRepository = ZiaPredictionRepositoryImpl()

    fun provideGetZiaPredictionListUseCase(
        predictionRepository: ZiaPredictionRepository
    ): GetZiaPredictionListUseCase = GetZiaPredictionListUseCase(predictionRepository)

    fun providePreferenceManager(context: Context) = PreferenceManager(context)

    fun provideResourceProvider(context: Context): ResourceProvider = ResourceProviderImpl(context)

    fun provideNetworkChecker(context: Context): NetworkChecker = NetworkCheckerImpl(context)

}
