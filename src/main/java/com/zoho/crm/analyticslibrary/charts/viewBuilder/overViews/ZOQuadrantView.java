/*
 * Shows a quadrant chart as a Highcharts HIChartView placed under the title view inherited from
 * ZChartOverView. The chart is not built in the constructor. An instance initializer points a
 * ZOQuadrantView$mHIChartView$2 supplier at this view and stores the result of i_2.b in
 * mHIChartViewDelegate, and getMHIChartView reads the chart back from there. The supplier's b()
 * builds the chart through getHIChartViewOf and createHIChartView. onMeasure fixes the view's
 * height and lays out the title and chart with one reused ConstraintSet, while setOptions hands
 * Highcharts options to the chart. The size, colour and typeface setters keep their value in a
 * field and push it straight to the title view.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.highsoft.highcharts.core.HIChartView;
import com.zoho.crm.analyticslibrary.charts.ZChartOverView;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.theme.FontManager;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIColorAxis;

import g.g_2;
import g.h0.d.k;
import g.h0.d.t;
import g.h0.d.z;
import g.i_2;
import g.m0.j;

public final class ZOQuadrantView extends ZChartOverView {
    public ZOQuadrantView(Context context) {
        super(context);
    }

    /**
     * One ConstraintSet, reused on every onMeasure call.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    private g_2 mHIChartViewDelegate;

    {
        // The supplier gets this view before it is handed to i_2.b, because its b() passes view on
        // to getHIChartViewOf.
        ZOQuadrantView$mHIChartView$2 hiChartSupplier = new ZOQuadrantView$mHIChartView$2();
        hiChartSupplier.view = this;
        mHIChartViewDelegate = i_2.b(hiChartSupplier);
    }

    private float titleSize;

    private int titleTextColor;

    private Typeface titleTypeface;

    private String title;

    /**
     * Describes the mHIChartView property; getMHIChartView reads entry 0.
     */
    static final j[] delegatedProperties = {
            z.g(new t(z.b(ZOQuadrantView.class), "mHIChartView", "getMHIChartView()Lcom/highsoft/highcharts/core/HIChartView;"))
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // The height is forced to dpToPx(350) on every measure, whatever the incoming spec. It
        // goes into the layout params after super.onMeasure has already run.
        getLayoutParams().height = CommonUtils.Companion.dpToPx(350);
        constraintSet.g(this);
        // ConstraintSet numbers the sides 1 left, 2 right, 3 top, 4 bottom. The title is pinned to
        // the parent's left with dpToPx(20), to its right with dpToPx(28), and to its top with
        // dpToPx(4).
        constraintSet.connect(getMTitleView().getId(), 1, getId(), 1, CommonUtils.Companion.dpToPx(20));
        constraintSet.connect(getMTitleView().getId(), 2, getId(), 2, CommonUtils.Companion.dpToPx(28));
        constraintSet.connect(getMTitleView().getId(), 3, getId(), 3, CommonUtils.Companion.dpToPx(4));
        
        constraintSet.connect(getMHIChartView().getId(), 1, getId(), 1);
        constraintSet.connect(getMHIChartView().getId(), 2, getId(), 2);
        // The chart's top is tied to the title's top edge (side 3 to side 3) with a dpToPx(28)
        // offset, while its left, right and bottom follow the parent.
        constraintSet.connect(getMHIChartView().getId(), 3, getMTitleView().getId(), 3, CommonUtils.Companion.dpToPx(28));
        constraintSet.connect(getMHIChartView().getId(), 4, getId(), 4);
        constraintSet.a(this);
    }

    public final void setOptions(HIOptions options) {
        k.d(options, "options");

        getMHIChartView().setOptions(options);
        // Replaces the match-parent height set in createHIChartView with wrap-content; the width
        // stays match-parent.
        getMHIChartView().setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));

        HIColorAxis colorAxis = options.getColorAxis();
        k.c(colorAxis, "options.colorAxis");
        // Reverses the colour axis on the same options object the chart was given just above.
        colorAxis.setReversed(Boolean.TRUE);
    }

    /**
     * Returns the chart held by mHIChartViewDelegate, cast from getValue(); every layout and
     * options call in this class goes through here.
     */
    private final HIChartView getMHIChartView() {
        g_2 delegate = this.mHIChartViewDelegate;
        j property = delegatedProperties[0];
        return (HIChartView) delegate.getValue();
    }

    public final float getTitleSize() {
        return this.titleSize;
    }

    public final void setTitleSize(float size) {
        this.titleSize = size;
        this.getMTitleView().setTextSize(size);
    }

    public final int getTitleTextColor() {
        return this.titleTextColor;
    }

    public final void setTitleTextColor(int color) {
        this.titleTextColor = color;
        this.getMTitleView().setTextColor(color);
    }

    public final Typeface getTitleTypeFace() {
        return this.titleTypeface;
    }

    public final void setTitleTypeFace(Typeface typeface) {
        this.titleTypeface = typeface;
        this.getMTitleView().setTypeface(typeface);
    }

    public final String getTitle() {
        return this.title;
    }

    // Builds the chart view for the lazy mHIChartView delegate
    public static final HIChartView getHIChartViewOf(ZOQuadrantView view) {
        return view.createHIChartView();
    }

    /**
     * Gives the chart a transparent background (colour 0) and a generated id so ConstraintSet can
     * refer to it. It also adds the Regular font from FontManager; when no font resource id comes
     * back, addFont is skipped.
     */
    private final HIChartView createHIChartView() {
        HIChartView chartView = new HIChartView(this.getContext());
        chartView.setBackgroundColor(0);
        chartView.setId(View.generateViewId());
        FontManager fontManager = FontManager.INSTANCE;
        Context context = chartView.getContext();
        k.c(context, "context");
        Number fontResId = fontManager.getFontResId(context, FontManager.Style.Regular);
        if (fontResId != null) {
            chartView.addFont(fontResId.intValue());
        }

        chartView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        return chartView;
    }
}
