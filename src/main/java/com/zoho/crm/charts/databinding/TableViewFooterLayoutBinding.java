/*
 * Binds the table_view_footer_layout layout, whose FrameLayout root must contain one TextView with
 * ID label. inflate builds the tree and passes it to bind, which returns a holder for the root and
 * that label or throws a NullPointerException naming the missing ID.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zoho.crm.charts.R;

public final class TableViewFooterLayoutBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView label;

    private TableViewFooterLayoutBinding(FrameLayout rootView, TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static TableViewFooterLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TableViewFooterLayoutBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // Attaching is deferred as in the other bindings, so inflate always returns the layout
        // root; passing a parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.table_view_footer_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TableViewFooterLayoutBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The cast to FrameLayout runs only after the label was found, so a tree with the
            // right label but another root type fails here with ClassCastException.
            return new TableViewFooterLayoutBinding((FrameLayout) rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
