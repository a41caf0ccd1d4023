package com.zoho.crm.analyticslibrary.charts;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TitleViewSupplier extends Lambda<TextView> implements Function0<TextView> {

    /**
     * Must be set before invoke() runs, or buildTitleView receives null.
     */
    ZChartOverView overView;

    @Override
    public final TextView invoke() {
        return ZChartOverView.buildTitleView(this.overView);
    }

    protected TitleViewSupplier() {
        super(0);
    }

}
