/*
 * Holds direct references to the views of the overall_conversion_rate_tag layout so callers can
 * set them without repeated lookups. Both inflate overloads build the view tree from that layout
 * and pass it to bind. bind finds the eight required child views by ID in a fixed order and stops
 * at the first one that is absent, throwing a NullPointerException that names it. A successful
 * bind returns a holder whose getRoot is the inflated ConstraintLayout. bind can also be called
 * directly on a tree inflated elsewhere, as long as it has the same IDs and root type.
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

/**
 * Every public field is final and set once by the private constructor, so a binding always refers
 * to the views it found when it was built; to point at another tree, call bind again and get a new
 * holder.
 */
public final class OverallConversionRateTagBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final ImageView overallConversionRateArrowImage;

    public final TextView overallConversionRateEndValue;

    public final ImageView overallConversionRateLineImage;

    public final TextView overallConversionRatePercent;

    public final TextView overallConversionRateStartValue;

    public final TextView overallConversionRateTitleView;

    public final LinearLayout overallConversionRateValueContainer;

    public final LinearLayout overallConversionRateView;

    private OverallConversionRateTagBinding(ConstraintLayout rootView,
                                            ImageView overallConversionRateArrowImage,
                                            TextView overallConversionRateEndValue,
                                            ImageView overallConversionRateLineImage,
                                            TextView overallConversionRatePercent,
                                            TextView overallConversionRateStartValue,
                                            TextView overallConversionRateTitleView,
                                            LinearLayout overallConversionRateValueContainer,
                                            LinearLayout overallConversionRateView) {
        this.rootView = rootView;
        this.overallConversionRateArrowImage = overallConversionRateArrowImage;
        this.overallConversionRateEndValue = overallConversionRateEndValue;
        this.overallConversionRateLineImage = overallConversionRateLineImage;
        this.overallConversionRatePercent = overallConversionRatePercent;
        this.overallConversionRateStartValue = overallConversionRateStartValue;
        this.overallConversionRateTitleView = overallConversionRateTitleView;
        this.overallConversionRateValueContainer = overallConversionRateValueContainer;
        this.overallConversionRateView = overallConversionRateView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attaches nothing, so the layout root gets no LayoutParams from a
     * container.
     */
    public static OverallConversionRateTagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OverallConversionRateTagBinding inflate(LayoutInflater inflater,
                                                          ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true; the parent
        // only lets the root's layout attributes be resolved against it. Attaching inside inflate
        // would make it return the parent instead of the layout root, and bind needs the layout
        // root.
        View root = inflater.inflate(R.layout.overall_conversion_rate_tag, parent, false);
        // Attaching is done by hand after inflation; with attachToParent true and a null parent
        // this fails at addView with NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any tree whose root is a ConstraintLayout containing all eight IDs. The root cast
     * happens only after every lookup succeeds, so a missing child is reported before a wrong root
     * type could raise ClassCastException.
     */
    public static OverallConversionRateTagBinding bind(View rootView) {
        int id;
        // id is set before each lookup, and a failed lookup breaks out of this labeled block, so
        // after the block id holds exactly the ID that was not found. For example, if the arrow
        // image is present but the end value is missing, the second check breaks with id equal to
        // R.id.overall_conversion_rate_end_value and the remaining six lookups never run.
        missingId:
        {
            id = R.id.overall_conversion_rate_arrow_image;
            ImageView overallConversionRateArrowImage = ViewBindings.findChildViewById(rootView, id);
            if (overallConversionRateArrowImage == null) {
                break missingId;
            }

            id = R.id.overall_conversion_rate_end_value;
            TextView overallConversionRateEndValue = ViewBindings.findChildViewById(rootView, id);
            if (overallConversionRateEndValue == null) {
                break missingId;
            }

            id = R.id.overall_conversion_rate_line_image;
            ImageView overallConversionRateLineImage = ViewBindings.findChildViewById(rootView, id);
            if (overallConversionRateLineImage == null) {
                break missingId;
            }

            id = R.id.overall_conversion_rate_percent;
            TextView overallConversionRatePercent = ViewBindings.findChildViewById(rootView, id);
            if (overallConversionRatePercent == null) {
                break missingId;
            }

            id = R.id.overall_conversion_rate_start_value;
            TextView overallConversionRateStartValue = ViewBindings.findChildViewById(rootView, id);
            if (overallConversionRateStartValue == null) {
                break missingId;
            }

            id = R.id.overall_conversion_rate_title_view;
            TextView overallConversionRateTitleView = ViewBindings.findChildViewById(rootView, id);
            if (overallConversionRateTitleView == null) {
                break missingId;
            }

            id = R.id.overall_conversion_rate_value_container;
            LinearLayout overallConversionRateValueContainer = ViewBindings.findChildViewById(rootView, id);
            if (overallConversionRateValueContainer == null) {
                break missingId;
            }

            id = R.id.overall_conversion_rate_view;
            LinearLayout overallConversionRateView = ViewBindings.findChildViewById(rootView, id);
            if (overallConversionRateView == null) {
                break missingId;
            }

            return new OverallConversionRateTagBinding((ConstraintLayout) rootView, overallConversionRateArrowImage,
                    overallConversionRateEndValue, overallConversionRateLineImage, overallConversionRatePercent,
                    overallConversionRateStartValue, overallConversionRateTitleView,
                    overallConversionRateValueContainer, overallConversionRateView);
        }
        // Turns the numeric ID into its resource name so the exception message names the view in
        // readable form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
