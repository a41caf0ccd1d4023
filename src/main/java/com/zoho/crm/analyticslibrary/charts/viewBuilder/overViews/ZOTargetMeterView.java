/*
 * Lays out a target meter: a Highcharts chart under the inherited title view, followed by a legend
 * row and an achieved legend. Four child views (chart, legend row, target holder and remaining
 * holder) come from suppliers that the instance initializer wraps into delegate fields, and their
 * getters read them back. Building the legend row also fetches both holders. onMeasure takes a
 * height from chartType or, failing that, from the chart's x-axis category count. It then sizes
 * the chart and, for every type except MULTIPLE_BAR, sizes and constrains the legends. The three
 * legend theme setters pass a weak reference to the matching legend into a caller-supplied
 * function.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.highsoft.highcharts.core.HIChartView;
import com.zoho.crm.analyticslibrary.charts.HIChartType;
import com.zoho.crm.analyticslibrary.charts.ZChartOverView;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.theme.FontManager;
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLegend;

import g.c0.e_2;
import g.g_2;
import g.h0.c.l;
import g.h0.d.k;
import g.h0.d.t;
import g.h0.d.z;
import g.i_2;
import g.m0.j;

import java.lang.ref.WeakReference;

public final class ZOTargetMeterView extends ZChartOverView {
    public ZOTargetMeterView(Context context) {
        super(context);
    }

    /**
     * The four view delegates below are all assigned in the instance initializer, before the
     * constructor body runs.
     */
    private g_2 mHIChartViewDelegate;

    private g_2 legendRowDelegate;

    private g_2 targetHolderDelegate;

    private g_2 remainingHolderDelegate;

    {
        // Each supplier is given this view before it is passed to i_2.b, since its b() reaches
        // back into this class through that reference.
        ZOTargetMeterView$mHIChartView$2 hiChartSupplier = new ZOTargetMeterView$mHIChartView$2();
        hiChartSupplier.view = this;
        mHIChartViewDelegate = i_2.b(hiChartSupplier);
        ZOTargetMeterView$mLegendRow$2 legendRowSupplier = new ZOTargetMeterView$mLegendRow$2();
        legendRowSupplier.view = this;
        legendRowDelegate = i_2.b(legendRowSupplier);
        ZOTargetMeterView$mTargetHolder$2 targetHolderSupplier = new ZOTargetMeterView$mTargetHolder$2();
        targetHolderSupplier.view = this;
        targetHolderDelegate = i_2.b(targetHolderSupplier);
        ZOTargetMeterView$mRemainingHolder$2 remainingHolderSupplier = new ZOTargetMeterView$mRemainingHolder$2();
        remainingHolderSupplier.view = this;
        remainingHolderDelegate = i_2.b(remainingHolderSupplier);
    }

    private float titleSize;

    private int titleTextColor;

    private Typeface titleTypeface;

    private String title;

    /**
     * Holds the whole view's constraints and is reused on each onMeasure; legendRowConstraintSet
     * handles the children inside the legend row.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Chooses both the height rule and the layout branch in onMeasure. When it is null, the height
     * comes from the category rule and the non-MULTIPLE_BAR layout runs with the 30% legend
     * height.
     */
    private HIChartType chartType;

    /**
     * Property entries in the order of the getters: 0 chart, 1 legend row, 2 target holder, 3
     * remaining holder.
     */
    static final j[] delegatedProperties = {
            z.g(new t(z.b(ZOTargetMeterView.class), "mHIChartView", "getMHIChartView()Lcom/highsoft/highcharts/core/HIChartView;")),
            z.g(new t(z.b(ZOTargetMeterView.class), "mLegendRow", "getMLegendRow()Landroidx/constraintlayout/widget/ConstraintLayout;")),
            z.g(new t(z.b(ZOTargetMeterView.class), "mTargetHolder", "getMTargetHolder()Landroid/widget/LinearLayout;")),
            z.g(new t(z.b(ZOTargetMeterView.class), "mRemainingHolder", "getMRemainingHolder()Landroid/widget/LinearLayout;"))
    };

    private ConstraintSet legendRowConstraintSet = new ConstraintSet();

    private TargetMeterLegend exceededLegend;

    private TargetMeterLegend targetLegend;

    private TargetMeterLegend achievedLegend;

    /**
     * Fixed heights: dpToPx(400) for DIAL_GAUGE_MAX_VALUE and TRAFFIC_LIST, and dpToPx(370) for
     * BAR. MULTIPLE_BAR, any unlisted type and null all leave 0, which falls through to the
     * category rule.
     */
    private final int getCalculatedHeight() {
        int modifiedHeight = 0;
        if (chartType != null) {
            switch (chartType) {
                case DIAL_GAUGE_MAX_VALUE:
                case TRAFFIC_LIST:
                    modifiedHeight = CommonUtils.Companion.dpToPx(400);
                    break;
                case BAR:
                    modifiedHeight = CommonUtils.Companion.dpToPx(370);
                    break;
                case MULTIPLE_BAR:
                    break;
            }
        }

        if (modifiedHeight != 0) {
            return modifiedHeight;
        }

        // Other chart types grow with the number of x-axis categories
        if (getMHIChartView().getOptions().getXAxis().get(0).getCategories().size() < 3) {
            return getMHIChartView().getOptions().getXAxis().get(0).getCategories().size() * CommonUtils.Companion.dpToPx(90);
        } else {
            return getMHIChartView().getOptions().getXAxis().get(0).getCategories().size() * CommonUtils.Companion.dpToPx(70);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The total height drives the chart's share below and, for MULTIPLE_BAR, the view's own
        // height.
        int height = getCalculatedHeight();
        int chartHeight;
        if (chartType != null) {
            switch (chartType) {
                case DIAL_GAUGE_MAX_VALUE:
                    // Example: from dpToPx(400), the dial gauge's chart gets (int)(400 × 0.7),
                    // about 280 of the 400 units, and TRAFFIC_LIST gets 0.8, about 320; the cast
                    // truncates.
                    chartHeight = (int) (height * 0.7);
                    break;
                case TRAFFIC_LIST:
                    chartHeight =  (int) (height * 0.8);
                    break;
                case BAR:
                    // BAR keeps a fixed dpToPx(200) chart inside its dpToPx(370) total, while
                    // MULTIPLE_BAR and other types give the chart the full height.
                    chartHeight = CommonUtils.Companion.dpToPx(200);
                    break;
                default:
                    chartHeight = height;
            }
        } else {
            chartHeight = height;
        }

        // Assumes the chart already has layout params, since createHIChartView sets none.
        getMHIChartView().getLayoutParams().height = chartHeight;

        // Multiple bar only sets its own height and skips the legend layout below.
        if (chartType == HIChartType.MULTIPLE_BAR) {
            getLayoutParams().height = height;
        } else {
            double holderWidth;
            // Both branches set the achieved legend's width to 70% of the measured width. Gauge
            // and traffic types set its height to 35% of the measured height, all others 30%. Each
            // step does nothing when the legend or its layout params are null.
            if (chartType == HIChartType.DIAL_GAUGE_MAX_VALUE || chartType == HIChartType.TRAFFIC_LIST) {
                if (achievedLegend != null) {
                    ViewGroup.LayoutParams layoutParams = achievedLegend.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = (int) (getMeasuredWidth() * 0.7);
                    }
                }
                if (achievedLegend != null) {
                    ViewGroup.LayoutParams layoutParams = achievedLegend.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = (int) (getMeasuredHeight() * 0.35);
                    }
                }
            } else {
                if (achievedLegend != null) {
                    ViewGroup.LayoutParams layoutParams = achievedLegend.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = (int) (getMeasuredWidth() * 0.7);
                    }
                }
                if (achievedLegend != null) {
                    ViewGroup.LayoutParams layoutParams = achievedLegend.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = (int) (getMeasuredHeight() * 0.3);
                    }
                }
            }

            // Example: a measured width of 1000 px gives a 700 px row, a 350 px target holder
            // (half the row) and a 280 px remaining holder (40% of the row).
            getMLegendRow().getLayoutParams().width = (int) (getMeasuredWidth() * 0.7);
            int legendRowWidth = (int) (getMeasuredWidth() * 0.7);
            holderWidth = legendRowWidth * 0.5;
            getMTargetHolder().getLayoutParams().width = (int) holderWidth;
            holderWidth = legendRowWidth * 0.4;
            getMRemainingHolder().getLayoutParams().width = (int) holderWidth;
            // Pins the target holder to the row's left and the remaining holder to its right, as
            // createLegendRow did when building the row.
            legendRowConstraintSet.g(getMLegendRow());
            legendRowConstraintSet.connect(getMTargetHolder().getId(), 1, getMLegendRow().getId(), 1);
            legendRowConstraintSet.connect(getMRemainingHolder().getId(), 2, getMLegendRow().getId(), 2);
            legendRowConstraintSet.a(getMLegendRow());
            constraintSet.g(this);
            // The title's margins match ZOQuadrantView's: dpToPx(20) on the left and dpToPx(28) on
            // the right from the parent, with its top added below at dpToPx(4).
            constraintSet.connect(getMTitleView().getId(), 1, getId(), 1, CommonUtils.Companion.dpToPx(20));
            constraintSet.connect(getMTitleView().getId(), 2, getId(), 2, CommonUtils.Companion.dpToPx(28));
            constraintSet.d(getMHIChartView().getId(), getId());
            constraintSet.d(getMLegendRow().getId(), getId());

            if (achievedLegend != null) {
                constraintSet.d(achievedLegend.getId(), getId());
            }

            constraintSet.connect(getMTitleView().getId(), 3, getId(), 3, CommonUtils.Companion.dpToPx(4));
            // TRAFFIC_LIST starts the chart at the parent's top, the same edge the title hangs
            // from; other types start it at the title's bottom.
            if (chartType == HIChartType.TRAFFIC_LIST) {
                constraintSet.connect(getMHIChartView().getId(), 3, getId(), 3, CommonUtils.Companion.dpToPx(0));
            } else {
                constraintSet.connect(getMHIChartView().getId(), 3, getMTitleView().getId(), 4, CommonUtils.Companion.dpToPx(0));
            }

            // Runs only when e_2.q returns false for the TRAFFIC_LIST and DIAL_GAUGE_MAX_VALUE
            // array and chartType. In that case the legend row's top is tied to the chart's
            // bottom.
            if (!e_2.q(new HIChartType[]{HIChartType.TRAFFIC_LIST, HIChartType.DIAL_GAUGE_MAX_VALUE}, chartType)) {
                constraintSet.connect(getMLegendRow().getId(), 3, getMHIChartView().getId(), 4, CommonUtils.Companion.dpToPx(0));
            }

            // With an achieved legend, the legend row's bottom is set dpToPx(8) above the legend's
            // top, and the legend's bottom dpToPx(8) above the parent's bottom.
            if (achievedLegend != null) {
                constraintSet.connect(getMLegendRow().getId(), 4, achievedLegend.getId(), 3, CommonUtils.Companion.dpToPx(8));
                constraintSet.connect(achievedLegend.getId(), 4, getId(), 4, CommonUtils.Companion.dpToPx(8));
            }

            constraintSet.a(this);
        }
    }

    /**
     * Passes func.n a weak reference to the achieved legend; when that legend is null, nothing is
     * passed.
     */
    public final void setAchievedLegendTheme(l<? super WeakReference<TargetMeterLegend>, g.z> func) {
        k.d(func, "func");
        TargetMeterLegend it = this.achievedLegend;
        if (it != null) {
            func.n(new WeakReference<>(it));
        }
    }

    /**
     * Same pattern as the achieved legend, for the exceeded legend; the target legend's setter
     * below follows it too.
     */
    public final void setExceededLegendTheme(l<? super WeakReference<TargetMeterLegend>, g.z> func) {
        k.d(func, "func");
        TargetMeterLegend it = this.exceededLegend;
        if (it != null) {
            func.n(new WeakReference<>(it));
        }
    }

    public final void setTargetLegendTheme(l<? super WeakReference<TargetMeterLegend>, g.z> func) {
        k.d(func, "func");
        TargetMeterLegend it = this.targetLegend;
        if (it != null) {
            func.n(new WeakReference<>(it));
        }
    }

    /**
     * These four getters read their delegate field on every call; each field is set when the view
     * is made.
     */
    private final HIChartView getMHIChartView() {
        g_2 delegate = this.mHIChartViewDelegate;
        j property = delegatedProperties[0];
        return (HIChartView) delegate.getValue();
    }

    private final ConstraintLayout getMLegendRow() {
        g_2 delegate = this.legendRowDelegate;
        j property = delegatedProperties[1];
        return (ConstraintLayout) delegate.getValue();
    }

    private final LinearLayout getMTargetHolder() {
        g_2 delegate = this.targetHolderDelegate;
        j property = delegatedProperties[2];
        return (LinearLayout) delegate.getValue();
    }

    private final LinearLayout getMRemainingHolder() {
        g_2 delegate = this.remainingHolderDelegate;
        j property = delegatedProperties[3];
        return (LinearLayout) delegate.getValue();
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

    /**
     * Unlike the size, colour and typeface setters, this also puts the text into the inherited
     * title view.
     */
    public final void setTitle(String value) {
        k.d(value, "value");
        this.title = value;
        this.getMTitleView().setText(value);
    }

    // Builders for the lazy view delegates
    public static final HIChartView getHIChartViewOf(ZOTargetMeterView view) {
        return view.createHIChartView();
    }

    public static final LinearLayout getHolderLayoutOf(ZOTargetMeterView view) {
        return view.createHolderLayout();
    }

    public static final ConstraintLayout getLegendRowOf(ZOTargetMeterView view) {
        return view.createLegendRow();
    }

    /**
     * Built like ZOQuadrantView's chart, with a transparent background, a generated id and the
     * optional Regular font, but its layout params are left unset.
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

        return chartView;
    }

    /**
     * Each call returns a new wrap-content LinearLayout with its own generated id, so the target
     * and remaining holders never share one.
     */
    private final LinearLayout createHolderLayout() {
        LinearLayout holder = new LinearLayout(this.getContext());
        holder.setId(View.generateViewId());
        holder.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        holder.setGravity(8388611);
        return holder;
    }

    /**
     * Calling the holder getters here builds both holders through their own delegates. The row's
     * ConstraintSet then uses their generated ids to pin them left and right.
     */
    private final ConstraintLayout createLegendRow() {
        ConstraintLayout legendRow = new ConstraintLayout(this.getContext());
        legendRow.setId(View.generateViewId());
        legendRow.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        legendRow.addView(this.getMTargetHolder());
        legendRow.addView(this.getMRemainingHolder());
        // The exceeded legend joins the row as a third child but gets no constraint here.
        legendRow.addView(this.exceededLegend);
        ConstraintSet rowConstraintSet = new ConstraintSet();
        rowConstraintSet.g(legendRow);
        rowConstraintSet.connect(this.getMTargetHolder().getId(), 1, legendRow.getId(), 1);
        rowConstraintSet.connect(this.getMRemainingHolder().getId(), 2, legendRow.getId(), 2);
        rowConstraintSet.a(legendRow);
        return legendRow;
    }
}
