/*
 * Supplies ZiaPredictionRepository to Dagger with no inputs. get() calls
 * AppModule.INSTANCE.provideZiaPredictionRepository on every call and rejects a null result.
 */
package com.zoho.crm.ziaprediction.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository;


public final class AppModule_ProvideZiaPredictionRepositoryFactory implements Factory<ZiaPredictionRepository> {
   /**
    * Returns the one factory held by InstanceHolder, so every caller shares it, even though get()
    * still asks the module each time.
    */
   public static AppModule_ProvideZiaPredictionRepositoryFactory create() {
      return AppModule_ProvideZiaPredictionRepositoryFactory.InstanceHolder.INSTANCE;
   }

   public static ZiaPredictionRepository provideZiaPredictionRepository() {
      return (ZiaPredictionRepository)Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideZiaPredictionRepository());
   }

   @Override
   public ZiaPredictionRepository get() {
      return provideZiaPredictionRepository();
   }

   /**
    * JVM class initialization creates INSTANCE on the first create() call, lazily and only once.
    */
   private static final class InstanceHolder {
      private static final AppModule_ProvideZiaPredictionRepositoryFactory INSTANCE = new AppModule_ProvideZiaPredictionRepositoryFactory();
   }
}
