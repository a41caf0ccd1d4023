package com.zoho.crm.ziaprediction.ui.predictionlist_screen;

import androidx.lifecycle.ViewModel;

/**
 * Registers PredictionListViewModel with Hilt. BindsModule maps it to ViewModel, and KeyModule
 * only supplies true.
 */
public final class PredictionListViewModel_HiltModules {
  private PredictionListViewModel_HiltModules() {
  }

  public static abstract class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PredictionListViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
