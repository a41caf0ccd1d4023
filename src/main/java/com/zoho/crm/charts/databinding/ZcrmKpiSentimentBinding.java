/*
 * Binds the zcrm_kpi_sentiment layout, a ConstraintLayout root with a label TextView and a value
 * TextView. inflate builds the tree, and bind looks up display_label, then display_value. It
 * returns a holder for both or throws a NullPointerException naming the first missing ID.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.charts.R;

public final class ZcrmKpiSentimentBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView displayLabel;

    public final TextView displayValue;

    private ZcrmKpiSentimentBinding(ConstraintLayout rootView, TextView displayLabel,
                                    TextView displayValue) {
        this.rootView = rootView;
        this.displayLabel = displayLabel;
        this.displayValue = displayValue;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ZcrmKpiSentimentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZcrmKpiSentimentBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zcrm_kpi_sentiment, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true; with a null parent it throws
            // NullPointerException before bind is reached.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZcrmKpiSentimentBinding bind(View rootView) {
        int id;
        missingId:
        {
            // If both text views are missing, only display_label is reported, since the break
            // happens at the first failed check.
            id = R.id.display_label;
            TextView displayLabel = ViewBindings.findChildViewById(rootView, id);
            if (displayLabel == null) {
                break missingId;
            }

            id = R.id.display_value;
            TextView displayValue = ViewBindings.findChildViewById(rootView, id);
            if (displayValue == null) {
                break missingId;
            }

            // The root cast runs last; a root of another type throws ClassCastException here after
            // both lookups succeeded.
            return new ZcrmKpiSentimentBinding((ConstraintLayout) rootView, displayLabel, displayValue);
        }
        // id still holds the ID whose lookup failed, because each assignment precedes its lookup
        // and nothing changes id after the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
