/*
 * Holds the Hilt module classes for SharedDataViewModel: BindsModule exposes it as a ViewModel and
 * KeyModule answers true; all constructors are private, so nothing is instantiated from outside.
 */
package com.zoho.crm.besttimeanalytics.ui.shared;

import androidx.lifecycle.ViewModel;

public final class SharedDataViewModel_HiltModules {

    public static abstract class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(SharedDataViewModel comp);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }

    private SharedDataViewModel_HiltModules() {
    }
}
