package com.zoho.crm.ziaprediction.di;

import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository;
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase;

import y6.c_2;
import y6.g_2;

import z6.a_2;

/**
 * Builds a GetZiaPredictionListUseCase from whatever predictionRepositoryProvider yields, leaving
 * construction to AppModule.INSTANCE.
 */
public final class AppModule_ProvideGetZiaPredictionListUseCaseFactory implements c_2 {
   private final a_2 predictionRepositoryProvider;

   public AppModule_ProvideGetZiaPredictionListUseCaseFactory(a_2 predictionRepositoryProvider) {
      this.predictionRepositoryProvider = predictionRepositoryProvider;
   }

   public static AppModule_ProvideGetZiaPredictionListUseCaseFactory create(a_2 predictionRepositoryProvider) {
      return new AppModule_ProvideGetZiaPredictionListUseCaseFactory(predictionRepositoryProvider);
   }

   public static GetZiaPredictionListUseCase provideGetZiaPredictionListUseCase(ZiaPredictionRepository repository) {
      return (GetZiaPredictionListUseCase)g_2.d(AppModule.INSTANCE.provideGetZiaPredictionListUseCase(repository));
   }

   @Override
   public GetZiaPredictionListUseCase get() {
      // Nothing is kept between calls; a held value that is not a ZiaPredictionRepository throws
      // ClassCastException here.
      return provideGetZiaPredictionListUseCase((ZiaPredictionRepository)this.predictionRepositoryProvider.get());
   }
}
