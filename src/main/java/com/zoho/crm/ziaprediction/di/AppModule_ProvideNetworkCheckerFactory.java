package com.zoho.crm.ziaprediction.di;

import android.content.Context;

import y6.c_2;
import y6.g_2;

import z6.a_2;

public final class AppModule_ProvideNetworkCheckerFactory implements c_2 {
   private final a_2 contextProvider;

   public AppModule_ProvideNetworkCheckerFactory(a_2 contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static AppModule_ProvideNetworkCheckerFactory create(a_2 contextProvider) {
      return new AppModule_ProvideNetworkCheckerFactory(contextProvider);
   }

   /**
    * Static entry point for callers that already have a Context; the cast means AppModule must
    * return a NetworkChecker, or ClassCastException follows.
    */
   public static NetworkChecker provideNetworkChecker(Context context) {
      return (NetworkChecker)g_2.d(AppModule.INSTANCE.provideNetworkChecker(context));
   }

   @Override
   public NetworkChecker get() {
      return provideNetworkChecker((Context)this.contextProvider.get());
   }
}
