/*
 * Supplies ResourceProvider to Dagger. get() takes a Context from the stored Provider, calls
 * AppModule.INSTANCE.provideResourceProvider with it and rejects a null result; nothing is cached
 * between calls.
 */
package com.zoho.crm.ziaprediction.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;



public final class AppModule_ProvideResourceProviderFactory implements Factory<ResourceProvider> {
   /**
    * A raw Provider cast to Context in get(); a wrong element type throws ClassCastException at
    * that point.
    */
   private final Provider contextProvider;

   public AppModule_ProvideResourceProviderFactory(Provider contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static AppModule_ProvideResourceProviderFactory create(Provider contextProvider) {
      return new AppModule_ProvideResourceProviderFactory(contextProvider);
   }

   public static ResourceProvider provideResourceProvider(Context context) {
      return (ResourceProvider)Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideResourceProvider(context));
   }

   @Override
   public ResourceProvider get() {
      return provideResourceProvider((Context)this.contextProvider.get());
   }
}
