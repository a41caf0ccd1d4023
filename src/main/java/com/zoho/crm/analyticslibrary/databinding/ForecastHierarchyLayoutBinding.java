/*
 * Binds the hierarchy layout's toolbar, duration text, progress bar, refresh container and
 * FrameLayout content area under a ConstraintLayout root. inflate inflates the layout and hands it
 * to bind. bind resolves the five ids in order and either builds the object or throws, naming the
 * first id it could not find. The swipe_to_refresh and tool_bar ids are the same R.id constants
 * that the detail binding uses, but each lookup searches only under the root passed to this bind.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastHierarchyLayoutBinding implements ViewBinding {
    /**
     * Returned by getRoot as a ConstraintLayout, because bind casts the root to that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final CustomTextView forecastDuration;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SwipeRefreshLayout swipeToRefresh;

    @NonNull
    public final ZCRMCustomToolbar toolBar;

    private ForecastHierarchyLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout contentLayout, @NonNull CustomTextView forecastDuration,
            @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout swipeToRefresh,
            @NonNull ZCRMCustomToolbar toolBar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.forecastDuration = forecastDuration;
        this.progressBar = progressBar;
        this.swipeToRefresh = swipeToRefresh;
        this.toolBar = toolBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForecastHierarchyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForecastHierarchyLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets layout params match the parent's type;
        // attaching happens separately below.
        View root = inflater.inflate(R.layout.forecast_hierarchy_layout, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForecastHierarchyLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // The five lookups run content, duration, progress bar, refresh container, toolbar. For
        // example, a layout that lacks only tool_bar passes four checks and then breaks with id
        // set to R.id.tool_bar.
        missingId: {
            id = R.id.content_layout;
            FrameLayout contentLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.forecast_duration;
            CustomTextView forecastDuration = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastDuration == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.swipe_to_refresh;
            SwipeRefreshLayout swipeToRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeToRefresh == null) {
                break missingId;
            }

            id = R.id.tool_bar;
            ZCRMCustomToolbar toolBar = (ZCRMCustomToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            // Reached only when all five lookups found a view; the root cast throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new ForecastHierarchyLayoutBinding((ConstraintLayout) rootView, contentLayout,
                    forecastDuration, progressBar, swipeToRefresh, toolBar);
        }
        // Converts the id left by the failed lookup into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
