/*
 * Binds one forecast table row, a LinearLayout root with seven required children: five
 * CustomTextView cells, a LinearLayout label parent and an ImageView. The five text cells use the
 * same ID constants as the header binding, and this row adds forecast_label_parent and user_image.
 * Each inflate overload builds the tree from R.layout.forecast_table_row and passes it to bind.
 * bind resolves all seven IDs once and returns an immutable holder. Every public field is
 * therefore non-null for the life of the object.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastTableRowBinding implements ViewBinding {
    /**
     * Exposed only through getRoot as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomTextView forecastAchievement;

    @NonNull
    public final CustomTextView forecastGap;

    /**
     * A LinearLayout in its own right, so callers can add or change children under it without a
     * cast.
     */
    @NonNull
    public final LinearLayout forecastLabelParent;

    @NonNull
    public final CustomTextView forecastPrediction;

    @NonNull
    public final CustomTextView forecastRowLabel;

    @NonNull
    public final CustomTextView forecastTarget;

    /**
     * Typed as ImageView, so image-setting calls can be made directly on this field.
     */
    @NonNull
    public final ImageView userImage;

    /**
     * Private; bind is the only caller and passes only views it has checked for null.
     */
    private ForecastTableRowBinding(@NonNull final LinearLayout rootView, @NonNull final CustomTextView forecastAchievement, @NonNull final CustomTextView forecastGap, @NonNull final LinearLayout forecastLabelParent, @NonNull final CustomTextView forecastPrediction, @NonNull final CustomTextView forecastRowLabel, @NonNull final CustomTextView forecastTarget, @NonNull final ImageView userImage) {
        this.rootView = rootView;
        this.forecastAchievement = forecastAchievement;
        this.forecastGap = forecastGap;
        this.forecastLabelParent = forecastLabelParent;
        this.forecastPrediction = forecastPrediction;
        this.forecastRowLabel = forecastRowLabel;
        this.forecastTarget = forecastTarget;
        this.userImage = userImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForecastTableRowBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent means no LayoutParams on the root; a caller adding the row to a container
        // later supplies them then.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static ForecastTableRowBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // The inflater gets parent only to build matching LayoutParams, and never attaches; when
        // attachToParent is true the addView below attaches instead, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.forecast_table_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForecastTableRowBinding bind(@NonNull final View rootView) {
        int id;
        // A null lookup exits this labeled block with id naming the view that was not found, so
        // the code after the block can report it.
        missingId: {
            // Checked in this order: achievement, gap, label parent, prediction, row label,
            // target, user image; e.g. a row layout lacking only user_image passes six checks,
            // then fails with id equal to R.id.user_image.
            id = R.id.forecast_achievement;
            CustomTextView forecastAchievement = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if(forecastAchievement != null) {
                id = R.id.forecast_gap;
                CustomTextView forecastGap = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
                if(forecastGap != null) {
                    id = R.id.forecast_label_parent;
                    LinearLayout forecastLabelParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if(forecastLabelParent != null) {
                        id = R.id.forecast_prediction;
                        CustomTextView forecastPrediction = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
                        if(forecastPrediction != null) {
                            id = R.id.forecast_row_label;
                            CustomTextView forecastRowLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
                            if(forecastRowLabel != null) {
                                id = R.id.forecast_target;
                                CustomTextView forecastTarget = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
                                if(forecastTarget != null) {
                                    id = R.id.user_image;
                                    ImageView userImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if(userImage != null) {
                                        // The root must be a LinearLayout; another root type, or a
                                        // child of the wrong class behind a matching ID, throws
                                        // ClassCastException rather than the missing-view
                                        // exception.
                                        return new ForecastTableRowBinding((LinearLayout) rootView, forecastAchievement, forecastGap, forecastLabelParent, forecastPrediction, forecastRowLabel, forecastTarget, userImage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name has the "package:id/name" form, e.g. ending in ":id/user_image" for
        // the case above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
