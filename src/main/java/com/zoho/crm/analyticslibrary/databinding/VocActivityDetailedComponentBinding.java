/*
 * Wraps the inflated voc_activity_detailed_component layout and exposes its chart container,
 * toolbar, bottom sheet, error view, progress stub and scroll-to-top button as public final
 * fields. inflate inflates the layout, optionally adds it to a parent, and passes it to bind. bind
 * requires every child it looks up and throws a NullPointerException naming the first one that is
 * missing. The root is cast to ConstraintLayout and stored twice, as rootView and as detailPage.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ProgressBarViewStub;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsToolBar;
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.ZCRMBottomSheet;

/**
 * A class which contains the binding implementation for the layout voc_activity_detailed_component.xml
 */
public final class VocActivityDetailedComponentBinding implements ViewBinding {

    /**
     * The same reference as detailPage.
     */
    private final ConstraintLayout rootView;

    public final ZCRMBottomSheet bottomSheet;
    public final FrameLayout chartContainerLayout;
    public final ConstraintLayout container;
    /**
     * Not found by ID: bind takes it from the root view itself.
     */
    public final ConstraintLayout detailPage;
    public final ZCRMAnalyticsToolBar detailedPageToolBar;
    public final ConstraintLayout errorView;
    public final ProgressBarViewStub progressBarViewStub;
    public final FloatingActionButton tableScrollToTop;

    public static VocActivityDetailedComponentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * viewGroup must be non-null when attachToViewGroup is true. The view is added before bind
     * runs, so a bind failure leaves it attached.
     */
    public static VocActivityDetailedComponentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToViewGroup) {
        View view = layoutInflater.inflate(R.layout.voc_activity_detailed_component, viewGroup, false);
        if (attachToViewGroup) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private VocActivityDetailedComponentBinding(ConstraintLayout rootView,
            ZCRMBottomSheet bottomSheet, FrameLayout chartContainerLayout,
            ConstraintLayout container, ConstraintLayout detailPage,
            ZCRMAnalyticsToolBar detailedPageToolBar, ConstraintLayout errorView,
            ProgressBarViewStub progressBarViewStub,
            FloatingActionButton tableScrollToTop) {
        this.rootView = rootView;
        this.bottomSheet = bottomSheet;
        this.chartContainerLayout = chartContainerLayout;
        this.container = container;
        this.detailPage = detailPage;
        this.detailedPageToolBar = detailedPageToolBar;
        this.errorView = errorView;
        this.progressBarViewStub = progressBarViewStub;
        this.tableScrollToTop = tableScrollToTop;
    }

    /**
     * Checks seven IDs in order, and each required lookup sets id first so the throw can report
     * it. The cast for detailPage happens between the container and toolbar lookups. A root that
     * is not a ConstraintLayout therefore fails with ClassCastException once the first three views
     * are found, before the later lookups run.
     */
    public static VocActivityDetailedComponentBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_sheet;
            ZCRMBottomSheet bottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheet == null) {
                break missingId;
            }

            id = R.id.chart_container_layout;
            FrameLayout chartContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (chartContainerLayout == null) {
                break missingId;
            }

            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The root view itself is the detail page.
            ConstraintLayout detailPage = (ConstraintLayout) rootView;

            id = R.id.detailed_page_tool_bar;
            ZCRMAnalyticsToolBar detailedPageToolBar = ViewBindings.findChildViewById(rootView, id);
            if (detailedPageToolBar == null) {
                break missingId;
            }

            id = R.id.error_view;
            ConstraintLayout errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.progress_bar_view_stub;
            ProgressBarViewStub progressBarViewStub = ViewBindings.findChildViewById(rootView, id);
            if (progressBarViewStub == null) {
                break missingId;
            }

            id = R.id.table_scroll_to_top;
            FloatingActionButton tableScrollToTop = ViewBindings.findChildViewById(rootView, id);
            if (tableScrollToTop == null) {
                break missingId;
            }

            // detailPage is passed twice, once as the root and once as the detailPage field, so
            // getRoot() and detailPage are the same object.
            return new VocActivityDetailedComponentBinding(detailPage, bottomSheet,
                    chartContainerLayout, container, detailPage, detailedPageToolBar,
                    errorView, progressBarViewStub, tableScrollToTop
            );
        }
        // id still holds the last required ID assigned before the break. The detailPage step never
        // changes it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
