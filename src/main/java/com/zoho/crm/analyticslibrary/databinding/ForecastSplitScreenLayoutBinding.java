/*
 * Holds direct references to the six required children of the forecast split-screen layout, whose
 * root is a ConstraintLayout. Both inflate overloads build the view tree from
 * R.layout.forecast_split_screen_layout and pass it to bind. bind finds every child by ID once and
 * returns an immutable holder. Callers then read the public fields instead of repeating
 * findViewById, and use getRoot to put the tree on screen. If any ID is absent, bind throws rather
 * than return a partly filled holder.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.zoho.crm.analyticslibrary.R;

public final class ForecastSplitScreenLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final FragmentContainerView leftContainer;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ConstraintLayout rightContainer;

    @NonNull
    public final FragmentContainerView rightFragmentContainer;

    /**
     * Private, so the only way to get an instance is bind, which has already checked every
     * argument for null.
     */
    private ForecastSplitScreenLayoutBinding(@NonNull final ConstraintLayout rootView, @NonNull final LinearLayout container, @NonNull final View divider, @NonNull final FragmentContainerView leftContainer, @NonNull final ProgressBar progressBar, @NonNull final ConstraintLayout rightContainer, @NonNull final FragmentContainerView rightFragmentContainer) {
        this.rootView = rootView;
        this.container = container;
        this.divider = divider;
        this.leftContainer = leftContainer;
        this.progressBar = progressBar;
        this.rightContainer = rightContainer;
        this.rightFragmentContainer = rightFragmentContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForecastSplitScreenLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
        // With no parent, the inflater cannot build LayoutParams for the root, so the root's
        // layout_* attributes are not applied until the view is added somewhere.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static ForecastSplitScreenLayoutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // Attach is always passed as false here so the inflater can still derive LayoutParams from
        // parent while attaching is left to the step below; parent must be non-null whenever
        // attachToParent is true, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.forecast_split_screen_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForecastSplitScreenLayoutBinding bind(@NonNull final View rootView) {
        int id;
        // Any failed lookup falls out of the nested ifs to the end of this labeled block, with id
        // still holding the ID that failed; a complete match returns from inside and never reaches
        // the throw.
        missingId: {
            // IDs are checked in a fixed order, so only the first absent one is reported; e.g. if
            // container and divider are found but left_container is not, id is R.id.left_container
            // when the block ends.
            id = R.id.container;
            LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if(container != null) {
                id = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if(divider != null) {
                    id = R.id.left_container;
                    FragmentContainerView leftContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                    if(leftContainer != null) {
                        id = R.id.progress_bar;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                        if(progressBar != null) {
                            id = R.id.right_container;
                            ConstraintLayout rightContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if(rightContainer != null) {
                                id = R.id.right_fragment_container;
                                FragmentContainerView rightFragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                                if(rightFragmentContainer != null) {
                                    // Assumes the inflated root is a ConstraintLayout; any other
                                    // root type throws ClassCastException here, just as a child
                                    // whose ID matches but whose class differs from its cast above
                                    // would.
                                    return new ForecastSplitScreenLayoutBinding((ConstraintLayout) rootView, container, divider, leftContainer, progressBar, rightContainer, rightFragmentContainer);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:id/name" form, so the message ends with
        // something like ":id/left_container".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
