package com.zoho.crm.ziaprediction.di;

import android.content.Context;

import com.zoho.crm.ziaprediction.data.preferences.PreferenceManager;

import y6.c_2;
import y6.g_2;

import z6.a_2;

public final class AppModule_ProvidePreferenceManagerFactory implements c_2 {
   private final a_2 contextProvider;

   public AppModule_ProvidePreferenceManagerFactory(a_2 contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static AppModule_ProvidePreferenceManagerFactory create(a_2 contextProvider) {
      return new AppModule_ProvidePreferenceManagerFactory(contextProvider);
   }

   public static PreferenceManager providePreferenceManager(Context context) {
      return (PreferenceManager)g_2.d(AppModule.INSTANCE.providePreferenceManager(context));
   }

   @Override
   public PreferenceManager get() {
      // Nothing is cached: each get() fetches the Context again and asks AppModule for a
      // PreferenceManager, so whether instances are shared depends on AppModule alone.
      return providePreferenceManager((Context)this.contextProvider.get());
   }
}
