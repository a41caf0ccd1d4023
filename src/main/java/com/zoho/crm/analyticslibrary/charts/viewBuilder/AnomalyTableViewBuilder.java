/*
 * A view builder implementing IViewBuilder with no members of its own; the static block builds a
 * Companion and keeps no reference to it.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import com.zoho.crm.analyticslibrary.charts.IViewBuilder;

public final class AnomalyTableViewBuilder implements IViewBuilder {

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        AnomalyTableViewBuilder.Companion companion = new AnomalyTableViewBuilder.Companion();

    }
}
