/*
 * Declares an IViewBuilder that adds no methods of its own. Loading the class only creates an
 * empty Companion instance and drops it.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import com.zoho.crm.analyticslibrary.charts.IViewBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuadrantViewBuilder implements IViewBuilder {
    static {
        new QuadrantViewBuilder.Companion(null);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
