/*
 * Wraps the inflated forecast detail layout in an object whose public final fields give typed
 * access to its toolbar, card, header, five forecast text views, list, refresh container, shadow
 * view and hierarchy button. Callers either inflate the layout through an inflate overload or pass
 * an already-inflated root to bind. Both routes end in bind, which looks up every required view in
 * a fixed order and only then calls the private constructor. If any lookup comes back null, no
 * object is built and bind throws instead, so a returned binding never holds a null field.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.crm.analytics.utils.presentation.customviews.ZCRMCustomToolbar;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastDetailFragmentBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; typed ConstraintLayout because bind casts the root
     * to that class before storing it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout contentView;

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

    @NonNull
    public final LinearLayout header;

    /**
     * Not found by a child lookup: bind fills it with the root view itself, so parent and
     * getRoot() return the same object.
     */
    @NonNull
    public final ConstraintLayout parent;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View shadowView;

    @NonNull
    public final SwipeRefreshLayout swipeToRefresh;

    @NonNull
    public final ZCRMCustomToolbar toolBar;

    @NonNull
    public final FrameLayout viewFullHierarchyBtn;

    /**
     * Reached only from bind, after every argument has been checked for null; the values are
     * stored as given.
     */
    private ForecastDetailFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView cardView, @NonNull ConstraintLayout contentView,
            @NonNull CustomTextView forecastAchievement, @NonNull CustomTextView forecastGap,
            @NonNull CustomTextView forecastPrediction, @NonNull CustomTextView forecastRowLabel,
            @NonNull CustomTextView forecastTarget, @NonNull LinearLayout header,
            @NonNull ConstraintLayout parent, @NonNull RecyclerView recyclerView,
            @NonNull View shadowView, @NonNull SwipeRefreshLayout swipeToRefresh,
            @NonNull ZCRMCustomToolbar toolBar, @NonNull FrameLayout viewFullHierarchyBtn) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.contentView = contentView;
        this.forecastAchievement = forecastAchievement;
        this.forecastGap = forecastGap;
        this.forecastPrediction = forecastPrediction;
        this.forecastRowLabel = forecastRowLabel;
        this.forecastTarget = forecastTarget;
        this.header = header;
        this.parent = parent;
        this.recyclerView = recyclerView;
        this.shadowView = shadowView;
        this.swipeToRefresh = swipeToRefresh;
        this.toolBar = toolBar;
        this.viewFullHierarchyBtn = viewFullHierarchyBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the caller must place getRoot() into a
     * container itself.
     */
    @NonNull
    public static ForecastDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForecastDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params that suit
        // the parent's type without adding the view yet; adding is done separately below.
        View root = inflater.inflate(R.layout.forecast_detail_fragment, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each required id is tried in turn; a found view moves on to the next id, and a null result
     * breaks out to the error path, so reaching the return means all thirteen lookups succeeded.
     */
    @NonNull
    public static ForecastDetailFragmentBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // Breaking out of this label skips the return, so the code after the block runs only after
        // a failed lookup, with id still set to that lookup. Example: with card_view present but
        // content_view absent, id is R.id.content_view at the break.
        missingId: {
            id = R.id.card_view;
            // If a view with this id exists but is not a CardView, the cast throws
            // ClassCastException rather than the missing-view error.
            CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.content_view;
            ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.forecast_achievement;
            CustomTextView forecastAchievement = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastAchievement == null) {
                break missingId;
            }

            id = R.id.forecast_gap;
            CustomTextView forecastGap = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastGap == null) {
                break missingId;
            }

            id = R.id.forecast_prediction;
            CustomTextView forecastPrediction = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastPrediction == null) {
                break missingId;
            }

            id = R.id.forecast_row_label;
            CustomTextView forecastRowLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastRowLabel == null) {
                break missingId;
            }

            id = R.id.forecast_target;
            CustomTextView forecastTarget = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTarget == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            // The root is reused rather than searched for, and id is left unchanged since this
            // step cannot return null; a root that is not a ConstraintLayout throws
            // ClassCastException here.
            ConstraintLayout parent = (ConstraintLayout) rootView;

            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.shadow_view;
            // Kept as a plain View, so a view of any class with this id is accepted without a
            // cast.
            View shadowView = ViewBindings.findChildViewById(rootView, id);
            if (shadowView == null) {
                break missingId;
            }

            id = R.id.swipe_to_refresh;
            SwipeRefreshLayout swipeToRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeToRefresh == null) {
                break missingId;
            }

            id = R.id.tool_bar;
            ZCRMCustomToolbar toolBar = (ZCRMCustomToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.view_full_hierarchy_btn;
            FrameLayout viewFullHierarchyBtn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewFullHierarchyBtn == null) {
                break missingId;
            }

            // Casts the root again for the private field; it is the same object already held in
            // parent.
            return new ForecastDetailFragmentBinding((ConstraintLayout) rootView, cardView,
                    contentView, forecastAchievement, forecastGap, forecastPrediction,
                    forecastRowLabel, forecastTarget, header, parent, recyclerView, shadowView,
                    swipeToRefresh, toolBar, viewFullHierarchyBtn);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message names the view instead of showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        // When several views are missing, only the first in lookup order is named.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
