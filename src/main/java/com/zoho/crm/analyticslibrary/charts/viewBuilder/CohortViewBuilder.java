/*
 * A member-less IViewBuilder implementation whose static block creates a Companion and keeps no
 * reference to it.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import com.zoho.crm.analyticslibrary.charts.IViewBuilder;

public final class CohortViewBuilder implements IViewBuilder {

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        CohortViewBuilder.Companion companion = new CohortViewBuilder.Companion();
    }
}
