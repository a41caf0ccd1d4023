/*
 * Implements IViewBuilder without adding any behaviour of its own. Its only content is an empty
 * Companion that is built once when the class loads.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import com.zoho.crm.analyticslibrary.charts.IViewBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ErrorViewBuilder implements IViewBuilder {
    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
