/*
 * Wraps a comparator chart in a constraint layout and sizes and pins it during measurement.
 * onMeasure picks a height from the chart type and the item or group count, and applies it to the
 * comparator only in full-view style with new mode. It then anchors the comparator to this view's
 * left, top and right edges. setAdapter passes a non-null adaptor to the comparator and redraws
 * it, and setComparatorTheme lets a caller style the comparator through a weak reference.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.analyticslibrary.charts.ZChartDetailedView;
import com.zoho.crm.analyticslibrary.charts.chartData.ComparatorChartData;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.charts.commons.ZCRMMode;
import com.zoho.crm.charts.commons.ZCRMStyle;
import com.zoho.crm.charts.comparator.ZCRMComparator;
import com.zoho.crm.charts.comparator.ZCRMComparatorDataAdaptor;
import com.zoho.crm.charts.comparator.ZCRMComparatorType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;

public final class ZDComparatorView extends ZChartDetailedView {
    private ZCRMComparatorType chartType;
    private ZCRMComparator comparator;
    private ZCRMComparatorDataAdaptor adapter;
    private ComparatorChartData data;
    private String title;
    private ConstraintSet constraintSet;

    public final ZCRMComparatorType getChartType() {
        return this.chartType;
    }


    public final ZCRMComparatorDataAdaptor getAdapter() {
        return this.adapter;
    }


    public final ComparatorChartData getData() {
        return this.data;
    }


    public final String getTitle() {
        return this.title;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height;
        switch (this.chartType) {
            case CLASSIC:
                // Classic: a 50dp base plus 80dp per item, capped at 700dp; e.g. 3 items give
                // 50+240=290dp, while 9 items give 770dp and are capped to 700dp.
                height = Math.min(CommonUtils.Companion.dpToPx(700), CommonUtils.Companion.dpToPx(50) + this.data.getClassicData().getItems().size() * CommonUtils.Companion.dpToPx(80));
                break;
            case ELEGANT:
                // Elegant: 60dp per group plus 110dp, capped at 350dp; 4 groups reach exactly
                // 350dp, so any count of 4 or more hits the cap.
                height = Math.min(CommonUtils.Companion.dpToPx(350), CommonUtils.Companion.dpToPx(60) * this.data.getGroups().size() + CommonUtils.Companion.dpToPx(50) + CommonUtils.Companion.dpToPx(60));
                break;
            default:
                // Any other type: 70dp per group plus 120dp, capped at 400dp; e.g. 3 groups give
                // 330dp and 4 groups give exactly 400dp.
                height = Math.min(CommonUtils.Companion.dpToPx(400), CommonUtils.Companion.dpToPx(70) * this.data.getGroups().size() + CommonUtils.Companion.dpToPx(50) + CommonUtils.Companion.dpToPx(70));
        }

        // Only this style and mode take the computed height; in any other case the comparator
        // keeps whatever layout height it already had.
        if (this.comparator.getStyle() == ZCRMStyle.FULL_VIEW && this.comparator.getMode() == ZCRMMode.NEW) {
            this.comparator.getLayoutParams().height = height;
        }

        // Sides: 1 = left, 2 = right, 3 = top
        this.constraintSet.clone(this);
        // The set was cloned from the current layout first, so other children keep their
        // constraints when it is applied.
        this.constraintSet.connect(this.comparator.getId(), 1, this.getId(), 1);
        this.constraintSet.connect(this.comparator.getId(), 3, this.getId(), 3);
        this.constraintSet.connect(this.comparator.getId(), 2, this.getId(), 2);
        // The bottom edge is left unconnected, so the comparator hangs from the top at its own
        // height.
        this.constraintSet.applyTo(this);
    }

    public final void setAdapter(ZCRMComparatorDataAdaptor value) {
        // A null adaptor is ignored, and the previous adaptor and chart content stay in place.
        if (value != null) {
            this.adapter = value;
            this.comparator.setAdapter(value);
            this.comparator.refresh();
        }

    }

    public final void setComparatorTheme(Function1<? super WeakReference<ZCRMComparator>, Unit> func) {
        // The callback receives a weak reference, so a caller holding it does not keep the
        // comparator alive.
        func.invoke(new WeakReference<ZCRMComparator>(this.comparator));
    }
}
