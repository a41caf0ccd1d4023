package com.zoho.crm.analyticslibrary.charts;

import androidx.constraintlayout.widget.ConstraintLayout;

@SuppressWarnings("WeakerAccess")
public abstract class ZChartDetailedView extends ConstraintLayout implements IZChartView {

    protected ZChartDetailedView() {
        super(null);
    }
}
