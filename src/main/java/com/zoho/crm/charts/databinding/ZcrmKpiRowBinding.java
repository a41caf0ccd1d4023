/*
 * Binds the zcrm_kpi_row layout: a ConstraintLayout root containing a card layout, an icon, a
 * linear container and three text views for label, value and rate. inflate builds the tree, and
 * bind finds the six children by ID, card first and value last. It throws a NullPointerException
 * with the resource name of the first one missing. Every field is final once the private
 * constructor has run.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.charts.R;

public final class ZcrmKpiRowBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Found by ID among the root's children rather than taken from the root cast, unlike the root
     * alias fields in the funnel bindings.
     */
    public final ConstraintLayout cardLayout;

    public final ImageView iconView;

    public final LinearLayout linearView;

    public final TextView rateView;

    public final TextView rowLabelView;

    public final TextView valueView;

    private ZcrmKpiRowBinding(ConstraintLayout rootView, ConstraintLayout cardLayout,
                              ImageView iconView, LinearLayout linearView,
                              TextView rateView, TextView rowLabelView,
                              TextView valueView) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.iconView = iconView;
        this.linearView = linearView;
        this.rateView = rateView;
        this.rowLabelView = rowLabelView;
        this.valueView = valueView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ZcrmKpiRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZcrmKpiRowBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zcrm_kpi_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZcrmKpiRowBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Looking up card_layout first means a tree lacking it reports that name even if other
            // IDs are also missing.
            id = R.id.card_layout;
            ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.linear_view;
            LinearLayout linearView = ViewBindings.findChildViewById(rootView, id);
            if (linearView == null) {
                break missingId;
            }

            id = R.id.rate_view;
            TextView rateView = ViewBindings.findChildViewById(rootView, id);
            if (rateView == null) {
                break missingId;
            }

            id = R.id.row_label_view;
            TextView rowLabelView = ViewBindings.findChildViewById(rootView, id);
            if (rowLabelView == null) {
                break missingId;
            }

            id = R.id.value_view;
            TextView valueView = ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            // The cast happens after all six lookups, so a ClassCastException for a wrong root
            // type only appears once every child was found.
            return new ZcrmKpiRowBinding((ConstraintLayout) rootView, cardLayout, iconView, linearView, rateView,
                    rowLabelView, valueView);
        }
        // The name from getResourceName, in package:type/entry form, is appended to the message so
        // the missing view can be located in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
