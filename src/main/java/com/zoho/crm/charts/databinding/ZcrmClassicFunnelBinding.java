/*
 * Binds the zcrm_classic_funnel layout: a ConstraintLayout root holding a content area, a stage
 * container, a conversion-rate label and value, and a horizontally scrolling legend area. inflate
 * builds the tree, and bind checks six child IDs in a fixed order. It throws a
 * NullPointerException naming the first absent one. classicFunnelRoot is the root itself, so it
 * and getRoot return the same object.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.charts.R;

public final class ZcrmClassicFunnelBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Alias of rootView, filled from the same cast in bind.
     */
    public final ConstraintLayout classicFunnelRoot;

    public final LinearLayout contentView;

    public final TextView conversionRateLabel;

    public final TextView conversionRateValue;

    /**
     * Looked up by its own ID, separately from legendsContainer; bind requires both IDs to be
     * present and does not check how the two are nested.
     */
    public final HorizontalScrollView legendScrollView;

    public final LinearLayout legendsContainer;

    public final LinearLayout stageContainer;

    private ZcrmClassicFunnelBinding(ConstraintLayout rootView,
                                     ConstraintLayout classicFunnelRoot, LinearLayout contentView,
                                     TextView conversionRateLabel, TextView conversionRateValue,
                                     HorizontalScrollView legendScrollView,
                                     LinearLayout legendsContainer, LinearLayout stageContainer) {
        this.rootView = rootView;
        this.classicFunnelRoot = classicFunnelRoot;
        this.contentView = contentView;
        this.conversionRateLabel = conversionRateLabel;
        this.conversionRateValue = conversionRateValue;
        this.legendScrollView = legendScrollView;
        this.legendsContainer = legendsContainer;
        this.stageContainer = stageContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ZcrmClassicFunnelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZcrmClassicFunnelBinding inflate(LayoutInflater inflater,
                                                   ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zcrm_classic_funnel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZcrmClassicFunnelBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The root is cast before any lookup, so a wrong root type fails with
            // ClassCastException even when every child ID is present.
            ConstraintLayout classicFunnelRoot = (ConstraintLayout) rootView;

            // Each of the six lookups sets id first, so the break leaves the missing ID in id; for
            // example, a layout lacking only legends_container passes the first four checks and
            // reports that name.
            id = R.id.content_view;
            LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.conversion_rate_label;
            TextView conversionRateLabel = ViewBindings.findChildViewById(rootView, id);
            if (conversionRateLabel == null) {
                break missingId;
            }

            id = R.id.conversion_rate_value;
            TextView conversionRateValue = ViewBindings.findChildViewById(rootView, id);
            if (conversionRateValue == null) {
                break missingId;
            }

            id = R.id.legend_scroll_view;
            HorizontalScrollView legendScrollView = ViewBindings.findChildViewById(rootView, id);
            if (legendScrollView == null) {
                break missingId;
            }

            id = R.id.legends_container;
            LinearLayout legendsContainer = ViewBindings.findChildViewById(rootView, id);
            if (legendsContainer == null) {
                break missingId;
            }

            id = R.id.stage_container;
            LinearLayout stageContainer = ViewBindings.findChildViewById(rootView, id);
            if (stageContainer == null) {
                break missingId;
            }

            return new ZcrmClassicFunnelBinding((ConstraintLayout) rootView, classicFunnelRoot, contentView,
                    conversionRateLabel, conversionRateValue, legendScrollView, legendsContainer, stageContainer);
        }
        // getResourceName is reached only on the failure path, so a successful bind never resolves
        // resource names.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
