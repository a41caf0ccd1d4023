/*
 * Builds a horizontal placeholder row that fills its parent's width and holds one column per entry
 * of the title list, in list order. Each column is a centered container whose width comes from the
 * width map under that column's title. Each column holds one progress bar whose indeterminate
 * drawable is a fresh instance given the row's color. All views are created once, in the
 * constructor.
 */
package com.zoho.crm.charts.table.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import f.c.a.a.a.b.d_2;
import f.c.a.a.a.c.a;

import g.h0.d.k;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A linear layout containing progress bars with all required table columns.
 * The width of each column can be specified through the passed in width map.
 */
public final class ZCRMTableLoadingRowLayout extends LinearLayout {

    private final int color;

    public ZCRMTableLoadingRowLayout(Context context, List<String> columnTitleList, HashMap<String, Integer> widthMap, int color) {
        super(context);
        k.d(context, "context");
        k.d(columnTitleList, "columnTitleList");
        k.d(widthMap, "widthMap");

        this.color = color;

        setId(View.generateViewId());
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        // Runs after color is stored because addColumnViews reads this.color for every bar.
        addColumnViews(columnTitleList, widthMap);
    }

    private void addColumnViews(List<String> columnTitleList, HashMap<String, Integer> widthMap) {
        Iterator<String> iterator = columnTitleList.iterator();
        while (iterator.hasNext()) {
            Context layoutContext = getContext();
            //Creating the container view of each column.
            LinearLayout transformView;
            LinearLayout newColumnLayout = new android.widget.LinearLayout(layoutContext);
            transformView = newColumnLayout;
            transformView.setId(View.generateViewId());
            // Unboxing to int means every title must have an entry in widthMap; a missing title
            // yields null here and throws NullPointerException.
            int width = widthMap.get(iterator.next());
            android.view.ViewGroup.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    width, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            transformView.setLayoutParams(params);
            transformView.setGravity(android.view.Gravity.CENTER);
            Context columnContext = transformView.getContext();
            //Creating the progress bar shown inside each column.
            ProgressBar progressBar;
            ProgressBar newProgressBar = new android.widget.ProgressBar(columnContext);
            progressBar = newProgressBar;
            progressBar.setId(View.generateViewId());
            android.view.ViewGroup.LayoutParams barParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(barParams);
            // A new drawable is created for each bar, so no drawable instance is shared between
            // bars, though all receive the same row color.
            d_2 drawable = new a();
            drawable.t(this.color);
            progressBar.setIndeterminateDrawable(drawable);
            transformView.addView(progressBar);
            // Columns are appended in iteration order, so the first title's column becomes this
            // row's first child.
            this.addView(transformView);
        }
    }

    public final int getColor() {
        return color;
    }
}
