/*
 * Holds the two modules Hilt uses to register ComponentsListViewModel: BindsModule binds it as a
 * ViewModel, and KeyModule supplies a marker value.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen;

import androidx.lifecycle.ViewModel;

public final class ComponentsListViewModel_HiltModules {
  private ComponentsListViewModel_HiltModules() {
  }

  public static abstract class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ComponentsListViewModel vm);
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
