package com.zoho.crm.ziaprediction.di;

import android.content.Context;

import y6.c_2;
import y6.g_2;

import z6.a_2;

public final class AppModule_ProvideResourceProviderFactory implements c_2 {
   private final a_2 contextProvider;

   public AppModule_ProvideResourceProviderFactory(a_2 contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static AppModule_ProvideResourceProviderFactory create(a_2 contextProvider) {
      return new AppModule_ProvideResourceProviderFactory(contextProvider);
   }

   public static ResourceProvider provideResourceProvider(Context context) {
      return (ResourceProvider)g_2.d(AppModule.INSTANCE.provideResourceProvider(context));
   }

   @Override
   public ResourceProvider get() {
      // The value from contextProvider is cast to Context on every call; anything else throws
      // ClassCastException before AppModule is reached.
      return provideResourceProvider((Context)this.contextProvider.get());
   }
}
