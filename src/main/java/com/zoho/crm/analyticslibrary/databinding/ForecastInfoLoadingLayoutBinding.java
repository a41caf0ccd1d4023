/*
 * Binds a layout under a ConstraintLayout root and exposes its eleven named children, each typed
 * as plain View. Their ids reuse names from the info card binding: content plus the created_by,
 * modified_by and criteria ids. As with the other bindings, inflate leads to bind, which resolves
 * the ids in order and returns an object only when each is found; otherwise it throws and names
 * the first id that is missing. Because no child is cast, a child's class never makes bind fail;
 * the cast of the root is the only type check.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class ForecastInfoLoadingLayoutBinding implements ViewBinding {
    /**
     * Typed ConstraintLayout because bind casts the root to that class before storing it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as View, so calling methods of a more specific class on any of these fields needs
     * the caller's own cast.
     */
    @NonNull
    public final View content;

    @NonNull
    public final View createdBySpace;

    @NonNull
    public final View createdByValue;

    @NonNull
    public final View criteriaLabel;

    @NonNull
    public final View criteriaPatternLabel;

    @NonNull
    public final View criteriaPatternValue;

    @NonNull
    public final View criteriaSpace;

    @NonNull
    public final View criteriaValue;

    @NonNull
    public final View modifiedByLabel;

    @NonNull
    public final View modifiedBySpace;

    @NonNull
    public final View modifiedByValue;

    /**
     * Called only from bind, with all eleven views already checked for null.
     */
    private ForecastInfoLoadingLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull View content, @NonNull View createdBySpace, @NonNull View createdByValue,
            @NonNull View criteriaLabel, @NonNull View criteriaPatternLabel,
            @NonNull View criteriaPatternValue, @NonNull View criteriaSpace,
            @NonNull View criteriaValue, @NonNull View modifiedByLabel,
            @NonNull View modifiedBySpace, @NonNull View modifiedByValue) {
        this.rootView = rootView;
        this.content = content;
        this.createdBySpace = createdBySpace;
        this.createdByValue = createdByValue;
        this.criteriaLabel = criteriaLabel;
        this.criteriaPatternLabel = criteriaPatternLabel;
        this.criteriaPatternValue = criteriaPatternValue;
        this.criteriaSpace = criteriaSpace;
        this.criteriaValue = criteriaValue;
        this.modifiedByLabel = modifiedByLabel;
        this.modifiedBySpace = modifiedBySpace;
        this.modifiedByValue = modifiedByValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with no parent, so the caller must add getRoot() to a container.
     */
    @NonNull
    public static ForecastInfoLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForecastInfoLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root get layout params of the
        // parent's type; attaching happens only in the step below.
        View root = inflater.inflate(R.layout.forecast_info_loading_layout, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The R.id constants match those used by the info card binding, but each lookup searches only
     * under the root given here, so the two layouts do not see each other's views.
     */
    @NonNull
    public static ForecastInfoLoadingLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // Eleven lookups run in declaration order. For example, if only modified_by_value is
        // absent, ten lookups succeed, the eleventh breaks out, and the exception names
        // modified_by_value.
        missingId: {
            id = R.id.content;
            // Without a cast, a missing id is the only way this lookup or the ones after it can
            // fail.
            View content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.created_by_space;
            View createdBySpace = ViewBindings.findChildViewById(rootView, id);
            if (createdBySpace == null) {
                break missingId;
            }

            id = R.id.created_by_value;
            View createdByValue = ViewBindings.findChildViewById(rootView, id);
            if (createdByValue == null) {
                break missingId;
            }

            id = R.id.criteria_label;
            View criteriaLabel = ViewBindings.findChildViewById(rootView, id);
            if (criteriaLabel == null) {
                break missingId;
            }

            id = R.id.criteria_pattern_label;
            View criteriaPatternLabel = ViewBindings.findChildViewById(rootView, id);
            if (criteriaPatternLabel == null) {
                break missingId;
            }

            id = R.id.criteria_pattern_value;
            View criteriaPatternValue = ViewBindings.findChildViewById(rootView, id);
            if (criteriaPatternValue == null) {
                break missingId;
            }

            id = R.id.criteria_space;
            View criteriaSpace = ViewBindings.findChildViewById(rootView, id);
            if (criteriaSpace == null) {
                break missingId;
            }

            id = R.id.criteria_value;
            View criteriaValue = ViewBindings.findChildViewById(rootView, id);
            if (criteriaValue == null) {
                break missingId;
            }

            id = R.id.modified_by_label;
            View modifiedByLabel = ViewBindings.findChildViewById(rootView, id);
            if (modifiedByLabel == null) {
                break missingId;
            }

            id = R.id.modified_by_space;
            View modifiedBySpace = ViewBindings.findChildViewById(rootView, id);
            if (modifiedBySpace == null) {
                break missingId;
            }

            id = R.id.modified_by_value;
            View modifiedByValue = ViewBindings.findChildViewById(rootView, id);
            if (modifiedByValue == null) {
                break missingId;
            }

            // The one cast in bind: a root that is not a ConstraintLayout throws
            // ClassCastException here, after every child has already been found.
            return new ForecastInfoLoadingLayoutBinding((ConstraintLayout) rootView, content,
                    createdBySpace, createdByValue, criteriaLabel, criteriaPatternLabel,
                    criteriaPatternValue, criteriaSpace, criteriaValue, modifiedByLabel,
                    modifiedBySpace, modifiedByValue);
        }
        // Turns the id left by the failed lookup into its full resource name, so the message says
        // which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
