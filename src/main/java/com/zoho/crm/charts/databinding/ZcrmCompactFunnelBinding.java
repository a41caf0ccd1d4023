/*
 * Binds the zcrm_compact_funnel layout, whose root is a LinearLayout holding a conversion-rate
 * label and value and a horizontally scrolling stage container. inflate builds the tree, and bind
 * finds four children by ID in the order label, value, stage container, scroll view. It throws a
 * NullPointerException naming the first one missing. Here the root is a LinearLayout and is also
 * exposed as contentView.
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

import com.zoho.crm.charts.R;

public final class ZcrmCompactFunnelBinding implements ViewBinding {
    /**
     * Typed as LinearLayout, so getRoot returns a LinearLayout, and binding a tree with any other
     * root type fails at the cast in bind.
     */
    private final LinearLayout rootView;

    /**
     * Same object as rootView; bind fills both from one cast of the root.
     */
    public final LinearLayout contentView;

    public final TextView conversionRateLabel;

    public final TextView conversionRateValue;

    public final LinearLayout stageContainer;

    public final HorizontalScrollView stageScrollView;

    private ZcrmCompactFunnelBinding(LinearLayout rootView, LinearLayout contentView,
                                     TextView conversionRateLabel, TextView conversionRateValue,
                                     LinearLayout stageContainer,
                                     HorizontalScrollView stageScrollView) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.conversionRateLabel = conversionRateLabel;
        this.conversionRateValue = conversionRateValue;
        this.stageContainer = stageContainer;
        this.stageScrollView = stageScrollView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ZcrmCompactFunnelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZcrmCompactFunnelBinding inflate(LayoutInflater inflater,
                                                   ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zcrm_compact_funnel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZcrmCompactFunnelBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The cast comes first, so a wrong root type throws ClassCastException before any
            // child is checked.
            LinearLayout contentView = (LinearLayout) rootView;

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

            id = R.id.stage_container;
            LinearLayout stageContainer = ViewBindings.findChildViewById(rootView, id);
            if (stageContainer == null) {
                break missingId;
            }

            // Checked last, so if both the stage container and this scroll view are missing, the
            // message names stage_container.
            id = R.id.stage_scroll_view;
            HorizontalScrollView stageScrollView = ViewBindings.findChildViewById(rootView, id);
            if (stageScrollView == null) {
                break missingId;
            }

            return new ZcrmCompactFunnelBinding((LinearLayout) rootView, contentView, conversionRateLabel,
                    conversionRateValue, stageContainer, stageScrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
