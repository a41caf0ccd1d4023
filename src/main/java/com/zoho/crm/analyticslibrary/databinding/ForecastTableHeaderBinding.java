/*
 * Binds the forecast table header layout, a LinearLayout holding five CustomTextView cells, and
 * keeps a typed reference to each. The inflate overloads create the tree from
 * R.layout.forecast_table_header, and bind resolves the five IDs once into final fields. Every
 * field is non-null once construction succeeds, because bind throws on the first ID it cannot
 * find.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastTableHeaderBinding implements ViewBinding {
    /**
     * Private and only reachable through getRoot, which returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomTextView forecastAchievement;

    @NonNull
    public final CustomTextView forecastGap;

    @NonNull
    public final CustomTextView forecastPrediction;

    @NonNull
    public final CustomTextView forecastRowLabel;

    @NonNull
    public final CustomTextView forecastTarget;

    /**
     * Reached only from bind, after every lookup has returned non-null.
     */
    private ForecastTableHeaderBinding(@NonNull final LinearLayout rootView, @NonNull final CustomTextView forecastAchievement, @NonNull final CustomTextView forecastGap, @NonNull final CustomTextView forecastPrediction, @NonNull final CustomTextView forecastRowLabel, @NonNull final CustomTextView forecastTarget) {
        this.rootView = rootView;
        this.forecastAchievement = forecastAchievement;
        this.forecastGap = forecastGap;
        this.forecastPrediction = forecastPrediction;
        this.forecastRowLabel = forecastRowLabel;
        this.forecastTarget = forecastTarget;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForecastTableHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the header root has no LayoutParams until a
        // caller adds it to a container.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static ForecastTableHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // parent is passed for LayoutParams only, and the manual addView below does the attaching;
        // attachToParent true with a null parent fails there with NullPointerException.
        View root = inflater.inflate(R.layout.forecast_table_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForecastTableHeaderBinding bind(@NonNull final View rootView) {
        int id;
        // When a lookup returns null, control leaves this block with id still set to that ID, and
        // the method reaches the throw below.
        missingId: {
            // Lookup order is achievement, gap, prediction, row label, target; if achievement and
            // gap exist but prediction does not, the exception names forecast_prediction even if
            // later IDs are also absent.
            id = R.id.forecast_achievement;
            CustomTextView forecastAchievement = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if(forecastAchievement != null) {
                id = R.id.forecast_gap;
                CustomTextView forecastGap = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
                if(forecastGap != null) {
                    id = R.id.forecast_prediction;
                    CustomTextView forecastPrediction = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
                    if(forecastPrediction != null) {
                        id = R.id.forecast_row_label;
                        CustomTextView forecastRowLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
                        if(forecastRowLabel != null) {
                            id = R.id.forecast_target;
                            CustomTextView forecastTarget = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
                            if(forecastTarget != null) {
                                // The root must be a LinearLayout and each found view a
                                // CustomTextView, or the casts throw ClassCastException instead of
                                // the NullPointerException used for absent IDs.
                                return new ForecastTableHeaderBinding((LinearLayout) rootView, forecastAchievement, forecastGap, forecastPrediction, forecastRowLabel, forecastTarget);
                            }
                        }
                    }
                }
            }
        }
        // Turns the failed ID into its "package:id/name" resource name so the message identifies
        // the absent view by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
