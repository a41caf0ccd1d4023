/*
 * Implements IViewBuilder with no members; static initialisation builds a Companion that nothing
 * stores.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import com.zoho.crm.analyticslibrary.charts.IViewBuilder;

public final class ChartViewBuilder implements IViewBuilder {
    public static final class Companion {
        private Companion() {
        }
    }

    static {
       Companion companion= new Companion();
    }
}
