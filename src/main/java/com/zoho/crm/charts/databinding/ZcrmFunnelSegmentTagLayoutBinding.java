/*
 * Binds the zcrm_funnel_segment_tag_layout layout: a ConstraintLayout root with two tag
 * containers, one for a segment's rate and one for its title. Each container is paired with a
 * TextView. inflate builds the tree, and bind looks up the four children by ID in declaration
 * order. It stops at the first absent one and throws a NullPointerException that names it. The
 * root cast runs only after all four are found.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.charts.R;

public final class ZcrmFunnelSegmentTagLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Container and text view are held as separate fields, each found by its own ID; bind does not
     * check that the text view sits inside this container.
     */
    public final LinearLayout segmentRateTag;

    public final TextView segmentRateTextView;

    public final LinearLayout segmentTitleTag;

    public final TextView segmentTitleTextView;

    private ZcrmFunnelSegmentTagLayoutBinding(ConstraintLayout rootView,
                                              LinearLayout segmentRateTag,
                                              TextView segmentRateTextView,
                                              LinearLayout segmentTitleTag,
                                              TextView segmentTitleTextView) {
        this.rootView = rootView;
        this.segmentRateTag = segmentRateTag;
        this.segmentRateTextView = segmentRateTextView;
        this.segmentTitleTag = segmentTitleTag;
        this.segmentTitleTextView = segmentTitleTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ZcrmFunnelSegmentTagLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZcrmFunnelSegmentTagLayoutBinding inflate(LayoutInflater inflater,
                                                            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zcrm_funnel_segment_tag_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZcrmFunnelSegmentTagLayoutBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Every lookup writes id before searching, so the failure path can report the ID whose
            // lookup returned null; a tree missing only segment_title_tag passes the two rate
            // checks and breaks with id set to that ID.
            id = R.id.segment_rate_tag;
            LinearLayout segmentRateTag = ViewBindings.findChildViewById(rootView, id);
            if (segmentRateTag == null) {
                break missingId;
            }

            id = R.id.segment_rate_text_view;
            TextView segmentRateTextView = ViewBindings.findChildViewById(rootView, id);
            if (segmentRateTextView == null) {
                break missingId;
            }

            id = R.id.segment_title_tag;
            LinearLayout segmentTitleTag = ViewBindings.findChildViewById(rootView, id);
            if (segmentTitleTag == null) {
                break missingId;
            }

            id = R.id.segment_title_text_view;
            TextView segmentTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (segmentTitleTextView == null) {
                break missingId;
            }

            // Reached only when all four children exist; a root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new ZcrmFunnelSegmentTagLayoutBinding((ConstraintLayout) rootView, segmentRateTag,
                    segmentRateTextView, segmentTitleTag, segmentTitleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
