/*
 * Wraps a ZTableView in the ZChartOverView layout and sizes it from its data. The table comes from
 * a ZOTableView$mTableView$2 supplier that the instance initializer stores in mTableViewDelegate,
 * and getMTableView reads it from there. setData and setTitle store their value and forward it to
 * the table. onMeasure then counts the rows in the stored data to set the table's height, up to a
 * cap.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import android.content.Context;

import com.zoho.crm.analyticslibrary.charts.ZChartOverView;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.charts.table.ZTableTheme;
import com.zoho.crm.charts.table.view.ZSection;
import com.zoho.crm.charts.table.view.ZTableData;
import com.zoho.crm.charts.table.view.ZTableView;

import g.g_2;
import g.h0.d.k;
import g.h0.d.t;
import g.h0.d.z;
import g.i_2;
import g.m0.j;

import java.util.Iterator;
import java.util.List;

public class ZOTableView extends ZChartOverView {
    public ZOTableView(Context context) {
        super(context);
    }

    /**
     * Handed to the ZTableView constructor in createTableView.
     */
    private ZTableTheme theme;

    private ZTableData data;

    static final j[] delegatedProperties = {
            z.g(new t(z.b(ZOTableView.class), "mTableView", "getMTableView()Lcom/zoho/crm/charts/table/view/ZTableView;"))
    };

    private g_2 mTableViewDelegate;

    {
        // The supplier gets this view before it is passed to i_2.b, because its b() calls
        // getTableViewOf with it.
        ZOTableView$mTableView$2 tableViewSupplier = new ZOTableView$mTableView$2();
        tableViewSupplier.view = this;
        mTableViewDelegate = i_2.b(tableViewSupplier);
    }

    private String title;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ZTableData tableData;
        // With no data set, measuring leaves the table height untouched.
        if ((tableData = this.data) != null) {
            // The count starts at one per section. Each section then adds its row count minus one,
            // plus one more if it has a summary row, so the total equals all rows plus all summary
            // rows. Example: sections of 3 rows and of 2 rows plus a summary give 2 + 2 + 1 + 1 =
            // 6.
            int cellCount = tableData.getSections().size();

            List<ZSection> sections = tableData.getSections();
            Iterator<ZSection> iterator = sections.iterator();

            /* sections loop */
            while(iterator.hasNext()) {
                ZSection section = iterator.next();
                cellCount = cellCount + section.getRows().size() - 1;
                if (section.getSummaryRow() != null) {
                    ++cellCount;
                }
            }

            // Header, rows and footer; capped at the maximum height
            int tableHeight = CommonUtils.Companion.dpToPx(45) + CommonUtils.Companion.dpToPx(40) * cellCount + CommonUtils.Companion.dpToPx(45);
            // Example, counting in the units passed to dpToPx: 6 cells give 45 + 240 + 45 = 330,
            // under 350, so 25 more is added to reach 355. With 8 cells the total is 410, so the
            // height is clamped to 350. A total just under the cap can therefore end up slightly
            // above it.
            int maxHeight = CommonUtils.Companion.dpToPx(350);
            if (tableHeight < maxHeight) {
                tableHeight += CommonUtils.Companion.dpToPx(25);
            } else {
                tableHeight = maxHeight;
            }

            // The height goes into the table's layout params after super.onMeasure has run.
            this.getMTableView().getLayoutParams().height = tableHeight;
        }
    }

    public final ZTableData getData() {
        return this.data;
    }

    /**
     * The stored data is what onMeasure counts; the same object is also given to the table.
     */
    public final void setData(ZTableData data) {
        this.data = data;
        this.getMTableView().setData(data);
    }

    /**
     * Returns the ZTableView held by mTableViewDelegate, cast from getValue(); being protected, it
     * lets subclasses reach the table.
     */
    protected final ZTableView getMTableView() {
        g_2 delegate = this.mTableViewDelegate;
        j property = delegatedProperties[0];
        return (ZTableView) delegate.getValue();
    }

    public final ZTableTheme getTheme() {
        return this.theme;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Unlike the target meter's setTitle, this sends the text to the table itself rather than to
     * the inherited title view.
     */
    public final void setTitle(String value) {
        k.d(value, "value");
        this.title = value;
        this.getMTableView().setTitle(value);
    }

    // Builds the table view for the lazy mTableView delegate
    public static final ZTableView getTableViewOf(ZOTableView view) {
        return view.createTableView();
    }

    /**
     * The table takes whatever the theme field holds at the moment it is built.
     */
    private final ZTableView createTableView() {
        Context context = this.getContext();
        k.c(context, "context");
        ZTableTheme theme = this.theme;
        return new ZTableView(context, theme);
    }
}
