/*
 * Holds typed references to the fifteen required views of the target-achievement loading card,
 * whose root is a MaterialCardView. The inflate overloads build the tree from
 * R.layout.forecast_target_achievement_card_loading_layout, and bind resolves each of the fifteen
 * IDs once, in a fixed order. Six children are bound as ConstraintLayout and one as Guideline. The
 * other eight are plain View references, so only generic View calls are available on them without
 * a cast. If any ID is absent, bind throws instead of returning, so an instance always has every
 * field non-null.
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
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.card.MaterialCardView;
import com.zoho.crm.analyticslibrary.R;

public final class ForecastTargetAchievementCardLoadingLayoutBinding implements ViewBinding {
    /**
     * Private and reachable through getRoot, which returns it typed as MaterialCardView so
     * card-specific calls need no cast.
     */
    @NonNull
    private final MaterialCardView rootView;

    /**
     * The six fields typed ConstraintLayout are exactly achievedBox, closedLostDealsBox,
     * contentView, kpiBox, leftTopContainer and openDealsBox; code that adds or arranges children
     * under them can rely on that type.
     */
    @NonNull
    public final ConstraintLayout achievedBox;

    @NonNull
    public final ConstraintLayout closedLostDealsBox;

    @NonNull
    public final ConstraintLayout contentView;

    @NonNull
    public final View divider;

    /**
     * Bound as a Guideline, so its guide position can be changed through Guideline methods on this
     * field.
     */
    @NonNull
    public final Guideline guidelineView;

    /**
     * Like divider, predictionBox, targetCompletedText, targetIcon, targetLabel, targetValue and
     * title, this is a plain View, so text or image calls need a cast to the concrete class.
     */
    @NonNull
    public final View image;

    @NonNull
    public final ConstraintLayout kpiBox;

    @NonNull
    public final ConstraintLayout leftTopContainer;

    @NonNull
    public final ConstraintLayout openDealsBox;

    @NonNull
    public final View predictionBox;

    @NonNull
    public final View targetCompletedText;

    @NonNull
    public final View targetIcon;

    @NonNull
    public final View targetLabel;

    @NonNull
    public final View targetValue;

    @NonNull
    public final View title;

    /**
     * Takes the root plus fifteen children in the same order as the fields; it is private, so
     * every argument comes from bind after a null check.
     */
    private ForecastTargetAchievementCardLoadingLayoutBinding(@NonNull final MaterialCardView rootView, @NonNull final ConstraintLayout achievedBox, @NonNull final ConstraintLayout closedLostDealsBox, @NonNull final ConstraintLayout contentView, @NonNull final View divider, @NonNull final Guideline guidelineView, @NonNull final View image, @NonNull final ConstraintLayout kpiBox, @NonNull final ConstraintLayout leftTopContainer, @NonNull final ConstraintLayout openDealsBox, @NonNull final View predictionBox, @NonNull final View targetCompletedText, @NonNull final View targetIcon, @NonNull final View targetLabel, @NonNull final View targetValue, @NonNull final View title) {
        this.rootView = rootView;
        this.achievedBox = achievedBox;
        this.closedLostDealsBox = closedLostDealsBox;
        this.contentView = contentView;
        this.divider = divider;
        this.guidelineView = guidelineView;
        this.image = image;
        this.kpiBox = kpiBox;
        this.leftTopContainer = leftTopContainer;
        this.openDealsBox = openDealsBox;
        this.predictionBox = predictionBox;
        this.targetCompletedText = targetCompletedText;
        this.targetIcon = targetIcon;
        this.targetLabel = targetLabel;
        this.targetValue = targetValue;
        this.title = title;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ForecastTargetAchievementCardLoadingLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
        // Without a parent the card root gets no LayoutParams, so its XML layout_* attributes are
        // not applied until a caller adds it to a container.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static ForecastTargetAchievementCardLoadingLayoutBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent lets the inflater build LayoutParams of the parent's type, while the inflater
        // itself never attaches; attaching is done by addView below, which throws
        // NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.forecast_target_achievement_card_loading_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so the returned holder refers to the same views now in
        // parent.
        return bind(root);
    }

    @NonNull
    public static ForecastTargetAchievementCardLoadingLayoutBinding bind(@NonNull final View rootView) {
        int id;
        // Each of the fifteen nested checks either goes one level deeper or leaves this labeled
        // block with id set to the ID it failed on; only the innermost level returns.
        missingId: {
            // Order runs achieved_box, closed_lost_deals_box, content_view, divider,
            // guideline_view, image, kpi_box, left_top_container, open_deals_box, prediction_box,
            // target_completed_text, target_icon, target_label, target_value, title; with several
            // IDs absent, only the earliest in this list is named.
            id = R.id.achieved_box;
            ConstraintLayout achievedBox = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if(achievedBox != null) {
                id = R.id.closed_lost_deals_box;
                ConstraintLayout closedLostDealsBox = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                if(closedLostDealsBox != null) {
                    id = R.id.content_view;
                    ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if(contentView != null) {
                        id = R.id.divider;
                        // Only checked for presence and bound as View, so any view class with this
                        // ID passes.
                        View divider = ViewBindings.findChildViewById(rootView, id);
                        if(divider != null) {
                            id = R.id.guideline_view;
                            // A view with this ID that is not a Guideline makes this cast throw
                            // ClassCastException rather than the missing-view exception.
                            Guideline guidelineView = (Guideline) ViewBindings.findChildViewById(rootView, id);
                            if(guidelineView != null) {
                                id = R.id.image;
                                View image = ViewBindings.findChildViewById(rootView, id);
                                if(image != null) {
                                    id = R.id.kpi_box;
                                    ConstraintLayout kpiBox = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                    if(kpiBox != null) {
                                        id = R.id.left_top_container;
                                        ConstraintLayout leftTopContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                        if(leftTopContainer != null) {
                                            id = R.id.open_deals_box;
                                            ConstraintLayout openDealsBox = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                            if(openDealsBox != null) {
                                                id = R.id.prediction_box;
                                                // Checked for presence only, so the layout may give
                                                // this ID to any view class.
                                                View predictionBox = ViewBindings.findChildViewById(rootView, id);
                                                if(predictionBox != null) {
                                                    id = R.id.target_completed_text;
                                                    View targetCompletedText = ViewBindings.findChildViewById(rootView, id);
                                                    if(targetCompletedText != null) {
                                                        id = R.id.target_icon;
                                                        View targetIcon = ViewBindings.findChildViewById(rootView, id);
                                                        if(targetIcon != null) {
                                                            // e.g. if every earlier lookup succeeds but
                                                            // target_label is absent, the block exits here with
                                                            // id equal to R.id.target_label, and target_value
                                                            // and title are never looked up.
                                                            id = R.id.target_label;
                                                            View targetLabel = ViewBindings.findChildViewById(rootView, id);
                                                            if(targetLabel != null) {
                                                                id = R.id.target_value;
                                                                View targetValue = ViewBindings.findChildViewById(rootView, id);
                                                                if(targetValue != null) {
                                                                    id = R.id.title;
                                                                    View title = ViewBindings.findChildViewById(rootView, id);
                                                                    if(title != null) {
                                                                        // Reached only after all fifteen lookups succeed;
                                                                        // the root must be a MaterialCardView, or this cast
                                                                        // throws ClassCastException.
                                                                        return new ForecastTargetAchievementCardLoadingLayoutBinding((MaterialCardView) rootView, achievedBox, closedLostDealsBox, contentView, divider, guidelineView, image, kpiBox, leftTopContainer, openDealsBox, predictionBox, targetCompletedText, targetIcon, targetLabel, targetValue, title);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Resolves the failed ID to its "package:id/name" resource name, so for the target_label
        // case the message ends with ":id/target_label".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
