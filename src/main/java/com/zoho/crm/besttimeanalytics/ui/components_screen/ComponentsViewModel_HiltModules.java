/*
 * Groups the Hilt module classes for ComponentsViewModel: BindsModule exposes it as a ViewModel
 * and KeyModule answers true; every constructor is private, so none can be instantiated from
 * outside.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen;

import androidx.lifecycle.ViewModel;

public final class ComponentsViewModel_HiltModules {

    public static abstract class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(ComponentsViewModel comp);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }

    private ComponentsViewModel_HiltModules() {
    }
}
