/*
 * Holds the two modules Hilt uses to register SharedViewModel: BindsModule binds it as a
 * ViewModel, and KeyModule supplies a marker value.
 */
package com.zoho.crm.ziaprediction.ui;

import androidx.lifecycle.ViewModel;

public final class SharedViewModel_HiltModules {
  private SharedViewModel_HiltModules() {
  }

  public static abstract class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SharedViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns true; its value carries no data.
     */
    public static boolean provide() {
      return true;
    }
  }
}
