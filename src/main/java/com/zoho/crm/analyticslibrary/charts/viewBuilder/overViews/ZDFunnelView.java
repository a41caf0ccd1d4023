/*
 * Hosts a funnel chart and sets this view's own height and the funnel's placement each time it is
 * measured. The height depends on the funnel type. The funnel is always centred horizontally, with
 * classic funnels pinned to the bottom and every other type centred vertically. setAdapter
 * forwards a non-null adaptor to the funnel, and setFunnelTheme hands the funnel to a styling
 * callback through a weak reference.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import android.content.res.Resources;

import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.analyticslibrary.charts.ZChartDetailedView;
import com.zoho.crm.analyticslibrary.charts.chartData.FunnelChartData;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.charts.funnel.ZCRMFunnel;
import com.zoho.crm.charts.funnel.ZCRMFunnelDataAdaptor;
import com.zoho.crm.charts.funnel.ZCRMFunnelType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;

public final class ZDFunnelView extends ZChartDetailedView {
    private ZCRMFunnelType chartType;
    private ZCRMFunnel funnel;
    private ZCRMFunnelDataAdaptor adapter;
    private FunnelChartData data;
    private ConstraintSet constraintSet;

    public final ZCRMFunnelType getChartType() {
        return this.chartType;
    }


    public final ZCRMFunnelDataAdaptor getAdapter() {
        return this.adapter;
    }


    public final FunnelChartData getData() {
        return this.data;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height;
        switch (this.chartType) {
            case STANDARD:
            case SEGMENT:
                // -1 is the layout-params value for matching the parent's height.
                height = -1;
                break;
            case CLASSIC:
                Resources resources = this.getContext().getResources();
                // Classic funnels take 60% of the screen height in pixels, truncated; e.g. a
                // 2000px screen gives 1200px.
                height = (int) (resources.getDisplayMetrics().heightPixels * 0.6);
                break;
            default:
                // Any other type gets a fixed 160dp.
                height = CommonUtils.Companion.dpToPx(160);
        }

        // The height goes on this view's own layout params, not on the funnel's.
        this.getLayoutParams().height = height;
        this.constraintSet.clone(this);
        if (this.chartType == ZCRMFunnelType.CLASSIC) {
            // 4 = bottom
            this.constraintSet.connect(this.funnel.getId(), 4, this.getId(), 4);
        } else {
            // Top and bottom are both tied to this view, which centres the funnel in whatever
            // height was set above.
            this.constraintSet.centerVertically(this.funnel.getId(), this.getId());
        }

        this.constraintSet.centerHorizontally(this.funnel.getId(), this.getId());
        this.constraintSet.applyTo(this);
    }

    public final void setFunnelTheme(Function1<? super WeakReference<ZCRMFunnel>, Unit> func) {
        func.invoke(new WeakReference<ZCRMFunnel>(this.funnel));
    }

    /**
     * A null adaptor is ignored, so the funnel keeps its previous adaptor.
     */
    public final void setAdapter(ZCRMFunnelDataAdaptor value) {
        if (value != null) {
            this.adapter = value;
            this.funnel.setAdapter(value);
        }

    }


}
