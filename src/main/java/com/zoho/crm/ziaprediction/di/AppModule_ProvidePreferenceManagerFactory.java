/*
 * Supplies PreferenceManager to Dagger. get() fetches a Context from the stored Provider and hands
 * it to AppModule.INSTANCE.providePreferenceManager. Each call reaches the module again, because
 * this factory stores no built instance.
 */
package com.zoho.crm.ziaprediction.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import com.zoho.crm.ziaprediction.data.preferences.PreferenceManager;



public final class AppModule_ProvidePreferenceManagerFactory implements Factory<PreferenceManager> {
   /**
    * A raw Provider that get() casts to Context, so a mismatch shows up only when get() runs.
    */
   private final Provider contextProvider;

   public AppModule_ProvidePreferenceManagerFactory(Provider contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static AppModule_ProvidePreferenceManagerFactory create(Provider contextProvider) {
      return new AppModule_ProvidePreferenceManagerFactory(contextProvider);
   }

   public static PreferenceManager providePreferenceManager(Context context) {
      // checkNotNullFromProvides throws NullPointerException when the module returns null, rather
      // than passing null on to the code that injects it.
      return (PreferenceManager)Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePreferenceManager(context));
   }

   @Override
   public PreferenceManager get() {
      return providePreferenceManager((Context)this.contextProvider.get());
   }
}
