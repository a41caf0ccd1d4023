/*
 * Supplies GetZiaPredictionListUseCase to Dagger. get() asks the stored Provider for a
 * ZiaPredictionRepository, passes it to AppModule.INSTANCE.provideGetZiaPredictionListUseCase and
 * checks that the result is not null. The factory caches nothing, so every get() call goes back to
 * the module.
 */
package com.zoho.crm.ziaprediction.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository;
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase;



public final class AppModule_ProvideGetZiaPredictionListUseCaseFactory implements Factory<GetZiaPredictionListUseCase> {
   /**
    * A raw Provider: the cast in get() assumes it yields a ZiaPredictionRepository, so a wrong
    * type fails with ClassCastException at get(), not at construction.
    */
   private final Provider predictionRepositoryProvider;

   public AppModule_ProvideGetZiaPredictionListUseCaseFactory(Provider predictionRepositoryProvider) {
      this.predictionRepositoryProvider = predictionRepositoryProvider;
   }

   public static AppModule_ProvideGetZiaPredictionListUseCaseFactory create(Provider predictionRepositoryProvider) {
      return new AppModule_ProvideGetZiaPredictionListUseCaseFactory(predictionRepositoryProvider);
   }

   /**
    * Static path usable without a factory instance; Preconditions.checkNotNullFromProvides throws
    * NullPointerException if the module returns null.
    */
   public static GetZiaPredictionListUseCase provideGetZiaPredictionListUseCase(ZiaPredictionRepository repository) {
      return (GetZiaPredictionListUseCase)Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGetZiaPredictionListUseCase(repository));
   }

   @Override
   public GetZiaPredictionListUseCase get() {
      return provideGetZiaPredictionListUseCase((ZiaPredictionRepository)this.predictionRepositoryProvider.get());
   }
}
