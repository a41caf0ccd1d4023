/*
 * Holds the two modules Hilt uses to register DetailPageViewModel: BindsModule binds it as a
 * ViewModel, and KeyModule supplies a marker value.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen;

import androidx.lifecycle.ViewModel;

public final class DetailPageViewModel_HiltModules {
  private DetailPageViewModel_HiltModules() {
  }

  public static abstract class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(DetailPageViewModel vm);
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
