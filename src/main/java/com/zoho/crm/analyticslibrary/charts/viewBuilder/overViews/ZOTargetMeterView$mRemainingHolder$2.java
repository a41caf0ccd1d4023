/*
 * Supplies the remaining holder: b() calls getHolderLayoutOf on the stored ZOTargetMeterView, the
 * same builder the target holder's supplier uses.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import android.widget.LinearLayout;

import g.h0.c.a;
import g.h0.d.l;

final class ZOTargetMeterView$mRemainingHolder$2 extends l<LinearLayout> implements a<LinearLayout> {
    protected ZOTargetMeterView$mRemainingHolder$2() {
        super(0);
    }

    @Override
    public final LinearLayout b() {
        return ZOTargetMeterView.getHolderLayoutOf(this.view);
    }

    ZOTargetMeterView view;
}
