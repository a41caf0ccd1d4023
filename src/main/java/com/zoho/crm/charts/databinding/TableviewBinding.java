/*
 * Binds the tableview layout: a ConstraintLayout root holding three RecyclerViews for header, data
 * and footer rows. inflate builds the tree, and bind collects the three lists by ID in the order
 * data, footer, header. If one is absent, bind throws a NullPointerException with the resource
 * name of the first missing one. The holder exposes the root twice, through getRoot and as
 * contentView.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.charts.R;

public final class TableviewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView: bind fills both from one cast of the root rather than looking this
     * view up as a child.
     */
    public final ConstraintLayout contentView;

    public final RecyclerView rvData;

    public final RecyclerView rvFooter;

    public final RecyclerView rvHeader;

    private TableviewBinding(ConstraintLayout rootView, ConstraintLayout contentView,
                             RecyclerView rvData, RecyclerView rvFooter,
                             RecyclerView rvHeader) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.rvData = rvData;
        this.rvFooter = rvFooter;
        this.rvHeader = rvHeader;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TableviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TableviewBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tableview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TableviewBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The root cast runs before any lookup here, so a root that is not a ConstraintLayout
            // throws ClassCastException before any RecyclerView is checked.
            ConstraintLayout contentView = (ConstraintLayout) rootView;

            // Lookup order decides which ID is reported when several are absent; if both rv_data
            // and rv_header are missing, the message names rv_data because the break happens at
            // the first failed check.
            id = R.id.rv_data;
            RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
            if (rvData == null) {
                break missingId;
            }

            id = R.id.rv_footer;
            RecyclerView rvFooter = ViewBindings.findChildViewById(rootView, id);
            if (rvFooter == null) {
                break missingId;
            }

            id = R.id.rv_header;
            RecyclerView rvHeader = ViewBindings.findChildViewById(rootView, id);
            if (rvHeader == null) {
                break missingId;
            }

            return new TableviewBinding((ConstraintLayout) rootView, contentView, rvData, rvFooter, rvHeader);
        }
        // Only the failure path reaches this line, since every successful path returns inside the
        // labeled block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
