/*
 * Declares an IViewBuilder with no methods of its own. Class loading builds one empty Companion
 * instance and keeps no reference to it.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import com.zoho.crm.analyticslibrary.charts.IViewBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TableViewBuilder implements IViewBuilder {
    static {
        new TableViewBuilder.Companion(null);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
