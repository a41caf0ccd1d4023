/*
 * Supplies NetworkChecker to Dagger. get() pulls a Context from the stored Provider, passes it to
 * AppModule.INSTANCE.provideNetworkChecker and rejects a null result, with no caching between
 * calls.
 */
package com.zoho.crm.ziaprediction.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;



public final class AppModule_ProvideNetworkCheckerFactory implements Factory<NetworkChecker> {
   /**
    * A raw Provider, cast to Context in get(); a provider of any other type fails there with
    * ClassCastException.
    */
   private final Provider contextProvider;

   public AppModule_ProvideNetworkCheckerFactory(Provider contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static AppModule_ProvideNetworkCheckerFactory create(Provider contextProvider) {
      return new AppModule_ProvideNetworkCheckerFactory(contextProvider);
   }

   public static NetworkChecker provideNetworkChecker(Context context) {
      return (NetworkChecker)Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNetworkChecker(context));
   }

   @Override
   public NetworkChecker get() {
      return provideNetworkChecker((Context)this.contextProvider.get());
   }
}
