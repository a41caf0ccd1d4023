/*
 * Abstract ConstraintLayout base for detailed chart views that adds nothing beyond IZChartView.
 * The no-argument constructor passes a null Context to the superclass.
 */
package com.zoho.crm.analyticslibrary.charts;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

@SuppressWarnings("WeakerAccess")
public abstract class ZChartDetailedView extends ConstraintLayout implements IZChartView {

    protected ZChartDetailedView() {
        super(null);
    }

    protected ZChartDetailedView(Context context) {
        super(context);
    }
}
