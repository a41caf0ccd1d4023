/*
 * Shows anomaly data in a slide table that is created lazily and sized to its row count. setData
 * and setTitle store values and push them into the table, creating it on first use. onMeasure
 * turns the section and row counts into a height from about 70dp up to 350dp.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.charts.ZChartOverView;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.uiComponents.slideTable.SlideTableView1;
import com.zoho.crm.charts.table.view.ZSection;
import com.zoho.crm.charts.table.view.ZTableData;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ZOAnomalyTableView extends ZChartOverView {
    public ZOAnomalyTableView(Context context) {
        super(context);
    }

    private ZTableData data;
    private String title;
    // The table view is created on first access
    private final Lazy<SlideTableView1> slideTableLazy = LazyKt.lazy(this::createSlideTableView);

    /**
     * Builds the table to fill this view; -1 is match-parent on both axes.
     */
    private final SlideTableView1 createSlideTableView() {
        Context context = this.getContext();
        SlideTableView1 slideTableView1 = new SlideTableView1(context);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, -1);
        slideTableView1.setLayoutParams(layoutParams);
        return slideTableView1;
    }

    private final SlideTableView1 getSlideTableView() {
        return this.slideTableLazy.getValue();
    }


    public final ZTableData getData() {
        return this.data;
    }


    public final String getTitle() {
        return this.title;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without data the height is left as the layout params already had it.
        if (this.data != null) {
            // The per-section 1 and the later -1 cancel, so rowCount ends as the total of all rows
            // plus one per summary row; e.g. a section of 3 rows with a summary and one of 2 rows
            // without gives 2+3+1=6.
            int rowCount = this.data.getSections().size();
            for (ZSection section : this.data.getSections()) {
                rowCount += (section.getSummaryRow() != null ? 1 : 0) + section.getRows().size() - 1;
            }
            // 45dp plus 40dp per row; below 350dp, 25dp is added, otherwise it is capped: 5 rows
            // give 245+25=270dp, while 8 rows give 365dp and are capped to 350dp.
            int height = CommonUtils.Companion.dpToPx(45) + CommonUtils.Companion.dpToPx(40) * rowCount;
            if (height < CommonUtils.Companion.dpToPx(350)) {
                height += CommonUtils.Companion.dpToPx(25);
            } else {
                height = CommonUtils.Companion.dpToPx(350);
            }

            this.getLayoutParams().height = height;
        }

    }


    public final void setData(ZTableData value) {
        this.data = value;
        // Null is stored but not pushed, so the table keeps showing the last data it was given.
        if (value != null) {
            this.getSlideTableView().setData(value);
        }

    }


    public final void setTitle(String value) {
        this.title = value;
        // Unlike setData, this forwards even a null title, and the call forces the table to be
        // created.
        this.getSlideTableView().setTitle(value);
    }


}
