/*
 * Supplies the target meter's legend row: b() passes the ZOTargetMeterView stored in view to
 * getLegendRowOf. That row builder also fetches the target and remaining holders and adds them to
 * the row.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import androidx.constraintlayout.widget.ConstraintLayout;

import g.h0.c.a;
import g.h0.d.l;

final class ZOTargetMeterView$mLegendRow$2 extends l<ConstraintLayout> implements a<ConstraintLayout> {
    protected ZOTargetMeterView$mLegendRow$2() {
        super(0);
    }

    @Override
    public final ConstraintLayout b() {
        return ZOTargetMeterView.getLegendRowOf(this.view);
    }

    ZOTargetMeterView view;
}
