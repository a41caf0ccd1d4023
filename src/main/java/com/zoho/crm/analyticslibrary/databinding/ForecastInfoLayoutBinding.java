/*
 * Binds the info card layout, whose root is a CardView, to eighteen typed fields. These cover a
 * title with a divider and close icon, a scroll view and content views, text views for created-by,
 * modified-by and criteria values, spacer views, a second ConstraintLayout container, and a
 * ShimmerFrameLayout. The inflate overloads inflate the layout and pass it to bind. bind looks up
 * all eighteen ids in a fixed order and builds the object only if every one is found; otherwise it
 * throws and names the first id it could not find.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastInfoLayoutBinding implements ViewBinding {
    /**
     * Typed CardView because bind casts the root to that class; getRoot returns it with that type.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final CustomTextView content;

    /**
     * Looked up as a ScrollView, so its scrolling methods are usable without a further cast.
     */
    @NonNull
    public final ScrollView contentScrollView;

    @NonNull
    public final ConstraintLayout contentView;

    /**
     * Spacer views are kept as plain View, so bind accepts any class with these ids.
     */
    @NonNull
    public final View createdBySpace;

    @NonNull
    public final CustomTextView createdByValue;

    @NonNull
    public final CustomTextView criteriaLabel;

    @NonNull
    public final CustomTextView criteriaPatternLabel;

    @NonNull
    public final CustomTextView criteriaPatternValue;

    @NonNull
    public final View criteriaSpace;

    @NonNull
    public final CustomTextView criteriaValue;

    /**
     * Must be a ShimmerFrameLayout; a view of another class with this id makes bind throw
     * ClassCastException.
     */
    @NonNull
    public final ShimmerFrameLayout loadingLayout;

    @NonNull
    public final CustomTextView modifiedByLabel;

    @NonNull
    public final View modifiedBySpace;

    @NonNull
    public final CustomTextView modifiedByValue;

    /**
     * Found by a lookup under the card root, so it is a different object from getRoot().
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final CustomTextView title;

    @NonNull
    public final View titleDivider;

    private ForecastInfoLayoutBinding(@NonNull CardView rootView, @NonNull ImageView closeIcon,
            @NonNull CustomTextView content, @NonNull ScrollView contentScrollView,
            @NonNull ConstraintLayout contentView, @NonNull View createdBySpace,
            @NonNull CustomTextView createdByValue, @NonNull CustomTextView criteriaLabel,
            @NonNull CustomTextView criteriaPatternLabel,
            @NonNull CustomTextView criteriaPatternValue, @NonNull View criteriaSpace,
            @NonNull CustomTextView criteriaValue, @NonNull ShimmerFrameLayout loadingLayout,
            @NonNull CustomTextView modifiedByLabel, @NonNull View modifiedBySpace,
            @NonNull CustomTextView modifiedByValue, @NonNull ConstraintLayout rootContainer,
            @NonNull CustomTextView title, @NonNull View titleDivider) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.content = content;
        this.contentScrollView = contentScrollView;
        this.contentView = contentView;
        this.createdBySpace = createdBySpace;
        this.createdByValue = createdByValue;
        this.criteriaLabel = criteriaLabel;
        this.criteriaPatternLabel = criteriaPatternLabel;
        this.criteriaPatternValue = criteriaPatternValue;
        this.criteriaSpace = criteriaSpace;
        this.criteriaValue = criteriaValue;
        this.loadingLayout = loadingLayout;
        this.modifiedByLabel = modifiedByLabel;
        this.modifiedBySpace = modifiedBySpace;
        this.modifiedByValue = modifiedByValue;
        this.rootContainer = rootContainer;
        this.title = title;
        this.titleDivider = titleDivider;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower CardView return type, so callers can use
     * card methods without casting.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ForecastInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the caller adds the card to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForecastInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes layout params here; the view is attached below only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.forecast_info_layout, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the eighteen ids in declaration order, so a maintainer adding a view must add both a
     * lookup here and a constructor argument.
     */
    @NonNull
    public static ForecastInfoLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // A null lookup breaks out of this block with id still naming it. For example, if
        // loading_layout and title are both absent, the eleven lookups before loading_layout
        // succeed, the twelfth breaks, and only loading_layout is reported.
        missingId: {
            id = R.id.close_icon;
            // A view with this id that is not an ImageView throws ClassCastException here rather
            // than the missing-view error.
            ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.content;
            CustomTextView content = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.content_scroll_view;
            ScrollView contentScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (contentScrollView == null) {
                break missingId;
            }

            id = R.id.content_view;
            ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.created_by_space;
            // No cast, so only absence can make this lookup fail.
            View createdBySpace = ViewBindings.findChildViewById(rootView, id);
            if (createdBySpace == null) {
                break missingId;
            }

            id = R.id.created_by_value;
            CustomTextView createdByValue = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (createdByValue == null) {
                break missingId;
            }

            id = R.id.criteria_label;
            CustomTextView criteriaLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (criteriaLabel == null) {
                break missingId;
            }

            id = R.id.criteria_pattern_label;
            CustomTextView criteriaPatternLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (criteriaPatternLabel == null) {
                break missingId;
            }

            id = R.id.criteria_pattern_value;
            CustomTextView criteriaPatternValue = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (criteriaPatternValue == null) {
                break missingId;
            }

            id = R.id.criteria_space;
            View criteriaSpace = ViewBindings.findChildViewById(rootView, id);
            if (criteriaSpace == null) {
                break missingId;
            }

            id = R.id.criteria_value;
            CustomTextView criteriaValue = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (criteriaValue == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            // Casts to the ShimmerFrameLayout class from the imported shimmer library.
            ShimmerFrameLayout loadingLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.modified_by_label;
            CustomTextView modifiedByLabel = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (modifiedByLabel == null) {
                break missingId;
            }

            id = R.id.modified_by_space;
            View modifiedBySpace = ViewBindings.findChildViewById(rootView, id);
            if (modifiedBySpace == null) {
                break missingId;
            }

            id = R.id.modified_by_value;
            CustomTextView modifiedByValue = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (modifiedByValue == null) {
                break missingId;
            }

            id = R.id.root_container;
            // Searched for like any child view, unlike a field that reuses the root.
            ConstraintLayout rootContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (rootContainer == null) {
                break missingId;
            }

            id = R.id.title;
            CustomTextView title = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_divider;
            View titleDivider = ViewBindings.findChildViewById(rootView, id);
            if (titleDivider == null) {
                break missingId;
            }

            // Reached only after all eighteen lookups succeed; a root that is not a CardView
            // throws ClassCastException here.
            return new ForecastInfoLayoutBinding((CardView) rootView, closeIcon, content,
                    contentScrollView, contentView, createdBySpace, createdByValue, criteriaLabel,
                    criteriaPatternLabel, criteriaPatternValue, criteriaSpace, criteriaValue,
                    loadingLayout, modifiedByLabel, modifiedBySpace, modifiedByValue, rootContainer,
                    title, titleDivider);
        }
        // Gives the full package:type/entry name of the id that failed, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is named, even when several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
