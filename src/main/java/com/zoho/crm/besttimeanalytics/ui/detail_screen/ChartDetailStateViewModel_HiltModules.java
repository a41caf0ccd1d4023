/*
 * Groups the Hilt module classes for ChartDetailStateViewModel: BindsModule exposes it as a
 * ViewModel and KeyModule answers true; each constructor is private, so none can be instantiated
 * from outside.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen;

import androidx.lifecycle.ViewModel;

public final class ChartDetailStateViewModel_HiltModules {

    public static abstract class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(ChartDetailStateViewModel comp);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }

    private ChartDetailStateViewModel_HiltModules() {
    }
}
