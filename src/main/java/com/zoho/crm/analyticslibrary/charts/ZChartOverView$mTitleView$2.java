package com.zoho.crm.analyticslibrary.charts;

import android.widget.TextView;

import g.h0.c.a;
import g.h0.d.l;

final class ZChartOverView$mTitleView$2 extends l<TextView> implements a<TextView> {

    /**
     * Must be set before b() runs, or buildTitleView receives null.
     */
    ZChartOverView overView;

    @Override
    public final TextView b() {
        return ZChartOverView.buildTitleView(this.overView);
    }

    protected ZChartOverView$mTitleView$2() {
        super(0);
    }

}
