/*
 * Wraps the inflated view_summary layout and exposes its child views as public final fields. Both
 * inflate overloads inflate the layout and pass the new view to bind. bind looks up each child by
 * ID, stops with a NullPointerException at the first required view that is missing, and otherwise
 * hands every reference to the private constructor. The constructor only stores them. Eleven
 * lookups have no null check: the ten per-row *Border views and dashboardTitleContainer. Those
 * fields may hold null and every other field is non-null. The root must be a LinearLayout, because
 * bind casts it to that type.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticslibrary.R;

/**
 * A class which contains the binding implementation for the layout view_summary.xml
 */
public final class ViewSummaryBinding implements ViewBinding {

    /**
     * The same object that was passed to bind, cast to LinearLayout, and the value getRoot
     * returns.
     */
    private final LinearLayout rootView;

    /**
     * The summary rows share one naming pattern: a Container, a Field TextView holding the label,
     * a Value, and in most rows an optional Border. Value is a TextView except in the
     * additional-criteria and email-preferences rows, where it is a LinearLayout.
     */
    public final LinearLayout additionalCriteriaContainer;
    public final TextView additionalCriteriaField;
    public final LinearLayout additionalCriteriaValue;
    /**
     * Required, unlike the per-row borders, so bind throws if R.id.border is absent. The
     * additional-criteria row has no border field of its own.
     */
    public final LinearLayout border;
    /**
     * May be null, because bind looks up channel_border without a null check. The same holds for
     * every other *Border field below.
     */
    public final LinearLayout channelBorder;
    public final LinearLayout channelContainer;
    public final TextView channelField;
    public final TextView channelValue;
    public final ImageView closeIcon;
    public final TextView dashboardSubTitle;
    public final TextView dashboardTitle;
    /**
     * May be null, since bind accepts a layout without dashboard_title_container.
     */
    public final LinearLayout dashboardTitleContainer;
    public final LinearLayout dataContainer;
    public final LinearLayout dataTypeBorder;
    public final LinearLayout dataTypeContainer;
    public final TextView dataTypeField;
    public final TextView dataTypeValue;
    public final TextView description;
    public final LinearLayout emailPreferencesBorder;
    public final LinearLayout emailPreferencesContainer;
    public final TextView emailPreferencesField;
    public final LinearLayout emailPreferencesValue;
    public final LinearLayout excludedKeywordsBorder;
    public final LinearLayout excludedKeywordsContainer;
    public final TextView excludedKeywordsField;
    public final TextView excludedKeywordsValue;
    public final LinearLayout forecastNameBorder;
    public final LinearLayout forecastNameContainer;
    public final TextView forecastNameField;
    public final TextView forecastNameValue;
    public final LinearLayout groupingBorder;
    public final LinearLayout groupingContainer;
    public final TextView groupingField;
    public final TextView groupingValue;
    /**
     * Required: a layout without R.id.guideline makes bind throw.
     */
    public final Guideline guideline;
    public final LinearLayout moduleBorder;
    public final LinearLayout moduleContainer;
    public final TextView moduleField;
    public final TextView moduleValue;
    /**
     * Required, and looked up under the root like the other views.
     */
    public final ScrollView scrollView;
    public final LinearLayout socialPreferencesBorder;
    public final LinearLayout socialPreferencesContainer;
    public final TextView socialPreferencesField;
    public final TextView socialPreferencesValue;
    public final LinearLayout timeframeBorder;
    public final LinearLayout timeframeContainer;
    public final TextView timeframeField;
    public final TextView timeframeValue;
    /**
     * A ConstraintLayout, unlike the LinearLayout containers around it. bind requires it.
     */
    public final ConstraintLayout titleContainer;
    public final LinearLayout zohoSurveyPreferencesBorder;
    public final LinearLayout zohoSurveyPreferencesContainer;
    public final TextView zohoSurveyPreferencesField;
    public final TextView zohoSurveyPreferencesValue;

    /**
     * Inflates with no parent and no attach, so no ViewGroup exists to build LayoutParams for the
     * layout's root tag. Those params are only set once the caller adds the view somewhere.
     */
    public static ViewSummaryBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * viewGroup supplies LayoutParams for the root, and attachToViewGroup decides whether the view
     * is added to it. viewGroup must be non-null when attachToViewGroup is true, or addView is
     * called on null.
     */
    public static ViewSummaryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToViewGroup) {
        // attachToRoot is always false so that inflate returns the layout's own root rather than
        // the parent. That lets bind receive the view it expects to cast to LinearLayout.
        View view = layoutInflater.inflate(R.layout.view_summary, viewGroup, false);
        // Attaching happens before bind runs, so if a required view is missing, the exception is
        // thrown after the view has already been added to viewGroup.
        if (attachToViewGroup) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the root exactly as bind received it, with no lookup or copy.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Private, so bind is the only way to get an instance. The arguments are positional and many
     * share a type. Swapping two LinearLayout or TextView arguments in bind's call would still
     * compile but wire the wrong views, so the order must follow this parameter list.
     */
    private ViewSummaryBinding(LinearLayout rootView,
            LinearLayout additionalCriteriaContainer,
            TextView additionalCriteriaField,
            LinearLayout additionalCriteriaValue, LinearLayout border,
            LinearLayout channelBorder, LinearLayout channelContainer,
            TextView channelField, TextView channelValue,
            ImageView closeIcon, TextView dashboardSubTitle,
            TextView dashboardTitle, LinearLayout dashboardTitleContainer,
            LinearLayout dataContainer, LinearLayout dataTypeBorder,
            LinearLayout dataTypeContainer, TextView dataTypeField,
            TextView dataTypeValue, TextView description,
            LinearLayout emailPreferencesBorder,
            LinearLayout emailPreferencesContainer,
            TextView emailPreferencesField,
            LinearLayout emailPreferencesValue,
            LinearLayout excludedKeywordsBorder,
            LinearLayout excludedKeywordsContainer,
            TextView excludedKeywordsField, TextView excludedKeywordsValue,
            LinearLayout forecastNameBorder,
            LinearLayout forecastNameContainer, TextView forecastNameField,
            TextView forecastNameValue, LinearLayout groupingBorder,
            LinearLayout groupingContainer, TextView groupingField,
            TextView groupingValue, Guideline guideline,
            LinearLayout moduleBorder, LinearLayout moduleContainer,
            TextView moduleField, TextView moduleValue,
            ScrollView scrollView, LinearLayout socialPreferencesBorder,
            LinearLayout socialPreferencesContainer,
            TextView socialPreferencesField,
            TextView socialPreferencesValue, LinearLayout timeframeBorder,
            LinearLayout timeframeContainer, TextView timeframeField,
            TextView timeframeValue, ConstraintLayout titleContainer,
            LinearLayout zohoSurveyPreferencesBorder,
            LinearLayout zohoSurveyPreferencesContainer,
            TextView zohoSurveyPreferencesField,
            TextView zohoSurveyPreferencesValue) {
        // No null checks here. The non-null guarantee for required fields comes entirely from
        // bind, and the nullable *Border fields and dashboardTitleContainer are stored as given.
        this.rootView = rootView;
        this.additionalCriteriaContainer = additionalCriteriaContainer;
        this.additionalCriteriaField = additionalCriteriaField;
        this.additionalCriteriaValue = additionalCriteriaValue;
        this.border = border;
        this.channelBorder = channelBorder;
        this.channelContainer = channelContainer;
        this.channelField = channelField;
        this.channelValue = channelValue;
        this.closeIcon = closeIcon;
        this.dashboardSubTitle = dashboardSubTitle;
        this.dashboardTitle = dashboardTitle;
        this.dashboardTitleContainer = dashboardTitleContainer;
        this.dataContainer = dataContainer;
        this.dataTypeBorder = dataTypeBorder;
        this.dataTypeContainer = dataTypeContainer;
        this.dataTypeField = dataTypeField;
        this.dataTypeValue = dataTypeValue;
        this.description = description;
        this.emailPreferencesBorder = emailPreferencesBorder;
        this.emailPreferencesContainer = emailPreferencesContainer;
        this.emailPreferencesField = emailPreferencesField;
        this.emailPreferencesValue = emailPreferencesValue;
        this.excludedKeywordsBorder = excludedKeywordsBorder;
        this.excludedKeywordsContainer = excludedKeywordsContainer;
        this.excludedKeywordsField = excludedKeywordsField;
        this.excludedKeywordsValue = excludedKeywordsValue;
        this.forecastNameBorder = forecastNameBorder;
        this.forecastNameContainer = forecastNameContainer;
        this.forecastNameField = forecastNameField;
        this.forecastNameValue = forecastNameValue;
        this.groupingBorder = groupingBorder;
        this.groupingContainer = groupingContainer;
        this.groupingField = groupingField;
        this.groupingValue = groupingValue;
        this.guideline = guideline;
        this.moduleBorder = moduleBorder;
        this.moduleContainer = moduleContainer;
        this.moduleField = moduleField;
        this.moduleValue = moduleValue;
        this.scrollView = scrollView;
        this.socialPreferencesBorder = socialPreferencesBorder;
        this.socialPreferencesContainer = socialPreferencesContainer;
        this.socialPreferencesField = socialPreferencesField;
        this.socialPreferencesValue = socialPreferencesValue;
        this.timeframeBorder = timeframeBorder;
        this.timeframeContainer = timeframeContainer;
        this.timeframeField = timeframeField;
        this.timeframeValue = timeframeValue;
        this.titleContainer = titleContainer;
        this.zohoSurveyPreferencesBorder = zohoSurveyPreferencesBorder;
        this.zohoSurveyPreferencesContainer = zohoSurveyPreferencesContainer;
        this.zohoSurveyPreferencesField = zohoSurveyPreferencesField;
        this.zohoSurveyPreferencesValue = zohoSurveyPreferencesValue;
    }

    /**
     * Searches under rootView with ViewBindings.findChildViewById, one ID at a time, in field
     * order. The first required view that comes back null ends the search. A layout missing both
     * data_container and scroll_view reports only data_container, because its lookup runs first.
     */
    public static ViewSummaryBinding bind(View rootView) {
        // The *Border views and dashboardTitleContainer are optional and may be null.
        int id;
        // A break leaves this block and falls through to the throw. The return at its end is the
        // only normal exit.
        missingId: {
            // Each required lookup assigns id before searching, so the failing ID is always the
            // one recorded.
            id = R.id.additional_criteria_container;
            LinearLayout additionalCriteriaContainer = ViewBindings.findChildViewById(rootView, id);
            if (additionalCriteriaContainer == null) {
                break missingId;
            }

            id = R.id.additional_criteria_field;
            TextView additionalCriteriaField = ViewBindings.findChildViewById(rootView, id);
            if (additionalCriteriaField == null) {
                break missingId;
            }

            id = R.id.additional_criteria_value;
            LinearLayout additionalCriteriaValue = ViewBindings.findChildViewById(rootView, id);
            if (additionalCriteriaValue == null) {
                break missingId;
            }

            // This check means a missing border view fails the whole bind, even though the row
            // borders further down are allowed to be absent.
            id = R.id.border;
            LinearLayout border = ViewBindings.findChildViewById(rootView, id);
            if (border == null) {
                break missingId;
            }

            // Optional lookups never break, so they skip updating id. It keeps the previous
            // required ID, which is harmless because no check follows.
            LinearLayout channelBorder = ViewBindings.findChildViewById(rootView, R.id.channel_border);

            id = R.id.channel_container;
            LinearLayout channelContainer = ViewBindings.findChildViewById(rootView, id);
            if (channelContainer == null) {
                break missingId;
            }

            id = R.id.channel_field;
            TextView channelField = ViewBindings.findChildViewById(rootView, id);
            if (channelField == null) {
                break missingId;
            }

            id = R.id.channel_value;
            TextView channelValue = ViewBindings.findChildViewById(rootView, id);
            if (channelValue == null) {
                break missingId;
            }

            id = R.id.close_icon;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.dashboard_sub_title;
            TextView dashboardSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (dashboardSubTitle == null) {
                break missingId;
            }

            id = R.id.dashboard_title;
            TextView dashboardTitle = ViewBindings.findChildViewById(rootView, id);
            if (dashboardTitle == null) {
                break missingId;
            }

            // Optional: a null result is passed straight to the constructor.
            LinearLayout dashboardTitleContainer = ViewBindings.findChildViewById(rootView, R.id.dashboard_title_container);

            id = R.id.data_container;
            LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
            if (dataContainer == null) {
                break missingId;
            }

            // Like the other *Border lookups, this one may yield null without stopping bind.
            LinearLayout dataTypeBorder = ViewBindings.findChildViewById(rootView, R.id.data_type_border);

            id = R.id.data_type_container;
            LinearLayout dataTypeContainer = ViewBindings.findChildViewById(rootView, id);
            if (dataTypeContainer == null) {
                break missingId;
            }

            id = R.id.data_type_field;
            TextView dataTypeField = ViewBindings.findChildViewById(rootView, id);
            if (dataTypeField == null) {
                break missingId;
            }

            id = R.id.data_type_value;
            TextView dataTypeValue = ViewBindings.findChildViewById(rootView, id);
            if (dataTypeValue == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            LinearLayout emailPreferencesBorder = ViewBindings.findChildViewById(rootView, R.id.email_preferences_border);

            id = R.id.email_preferences_container;
            LinearLayout emailPreferencesContainer = ViewBindings.findChildViewById(rootView, id);
            if (emailPreferencesContainer == null) {
                break missingId;
            }

            id = R.id.email_preferences_field;
            TextView emailPreferencesField = ViewBindings.findChildViewById(rootView, id);
            if (emailPreferencesField == null) {
                break missingId;
            }

            id = R.id.email_preferences_value;
            // Bound as a LinearLayout, not a TextView. The layout must declare this ID on a
            // LinearLayout or a subclass, or the generic assignment fails with a
            // ClassCastException.
            LinearLayout emailPreferencesValue = ViewBindings.findChildViewById(rootView, id);
            if (emailPreferencesValue == null) {
                break missingId;
            }

            LinearLayout excludedKeywordsBorder = ViewBindings.findChildViewById(rootView, R.id.excluded_keywords_border);

            id = R.id.excluded_keywords_container;
            LinearLayout excludedKeywordsContainer = ViewBindings.findChildViewById(rootView, id);
            if (excludedKeywordsContainer == null) {
                break missingId;
            }

            id = R.id.excluded_keywords_field;
            TextView excludedKeywordsField = ViewBindings.findChildViewById(rootView, id);
            if (excludedKeywordsField == null) {
                break missingId;
            }

            id = R.id.excluded_keywords_value;
            TextView excludedKeywordsValue = ViewBindings.findChildViewById(rootView, id);
            if (excludedKeywordsValue == null) {
                break missingId;
            }

            LinearLayout forecastNameBorder = ViewBindings.findChildViewById(rootView, R.id.forecast_name_border);

            id = R.id.forecast_name_container;
            LinearLayout forecastNameContainer = ViewBindings.findChildViewById(rootView, id);
            if (forecastNameContainer == null) {
                break missingId;
            }

            id = R.id.forecast_name_field;
            TextView forecastNameField = ViewBindings.findChildViewById(rootView, id);
            if (forecastNameField == null) {
                break missingId;
            }

            id = R.id.forecast_name_value;
            TextView forecastNameValue = ViewBindings.findChildViewById(rootView, id);
            if (forecastNameValue == null) {
                break missingId;
            }

            LinearLayout groupingBorder = ViewBindings.findChildViewById(rootView, R.id.grouping_border);

            id = R.id.grouping_container;
            LinearLayout groupingContainer = ViewBindings.findChildViewById(rootView, id);
            if (groupingContainer == null) {
                break missingId;
            }

            id = R.id.grouping_field;
            TextView groupingField = ViewBindings.findChildViewById(rootView, id);
            if (groupingField == null) {
                break missingId;
            }

            id = R.id.grouping_value;
            TextView groupingValue = ViewBindings.findChildViewById(rootView, id);
            if (groupingValue == null) {
                break missingId;
            }

            // A Guideline is a view too, so findChildViewById finds it like the rest, and its
            // absence is fatal.
            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            LinearLayout moduleBorder = ViewBindings.findChildViewById(rootView, R.id.module_border);

            id = R.id.module_container;
            LinearLayout moduleContainer = ViewBindings.findChildViewById(rootView, id);
            if (moduleContainer == null) {
                break missingId;
            }

            id = R.id.module_field;
            TextView moduleField = ViewBindings.findChildViewById(rootView, id);
            if (moduleField == null) {
                break missingId;
            }

            id = R.id.module_value;
            TextView moduleValue = ViewBindings.findChildViewById(rootView, id);
            if (moduleValue == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            LinearLayout socialPreferencesBorder = ViewBindings.findChildViewById(rootView, R.id.social_preferences_border);

            id = R.id.social_preferences_container;
            LinearLayout socialPreferencesContainer = ViewBindings.findChildViewById(rootView, id);
            if (socialPreferencesContainer == null) {
                break missingId;
            }

            id = R.id.social_preferences_field;
            TextView socialPreferencesField = ViewBindings.findChildViewById(rootView, id);
            if (socialPreferencesField == null) {
                break missingId;
            }

            id = R.id.social_preferences_value;
            TextView socialPreferencesValue = ViewBindings.findChildViewById(rootView, id);
            if (socialPreferencesValue == null) {
                break missingId;
            }

            LinearLayout timeframeBorder = ViewBindings.findChildViewById(rootView, R.id.timeframe_border);

            id = R.id.timeframe_container;
            LinearLayout timeframeContainer = ViewBindings.findChildViewById(rootView, id);
            if (timeframeContainer == null) {
                break missingId;
            }

            id = R.id.timeframe_field;
            TextView timeframeField = ViewBindings.findChildViewById(rootView, id);
            if (timeframeField == null) {
                break missingId;
            }

            id = R.id.timeframe_value;
            TextView timeframeValue = ViewBindings.findChildViewById(rootView, id);
            if (timeframeValue == null) {
                break missingId;
            }

            id = R.id.title_container;
            // Looked up as a ConstraintLayout. A view with this ID of another type fails on
            // assignment rather than through the null check.
            ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            // The last optional lookup. Only the field and value of this row follow.
            LinearLayout zohoSurveyPreferencesBorder = ViewBindings.findChildViewById(rootView, R.id.zoho_survey_preferences_border);

            id = R.id.zoho_survey_preferences_container;
            LinearLayout zohoSurveyPreferencesContainer = ViewBindings.findChildViewById(rootView, id);
            if (zohoSurveyPreferencesContainer == null) {
                break missingId;
            }

            id = R.id.zoho_survey_preferences_field;
            TextView zohoSurveyPreferencesField = ViewBindings.findChildViewById(rootView, id);
            if (zohoSurveyPreferencesField == null) {
                break missingId;
            }

            // The final required lookup. Reaching the return means every required reference is
            // non-null.
            id = R.id.zoho_survey_preferences_value;
            TextView zohoSurveyPreferencesValue = ViewBindings.findChildViewById(rootView, id);
            if (zohoSurveyPreferencesValue == null) {
                break missingId;
            }

            // Casting rootView to LinearLayout throws ClassCastException if the layout's root is
            // another type. Nullable border and title-container references are passed through
            // unchanged.
            return new ViewSummaryBinding((LinearLayout) rootView, additionalCriteriaContainer,
                    additionalCriteriaField, additionalCriteriaValue, border, channelBorder,
                    channelContainer, channelField, channelValue, closeIcon, dashboardSubTitle,
                    dashboardTitle, dashboardTitleContainer, dataContainer, dataTypeBorder,
                    dataTypeContainer, dataTypeField, dataTypeValue, description,
                    emailPreferencesBorder, emailPreferencesContainer, emailPreferencesField,
                    emailPreferencesValue, excludedKeywordsBorder, excludedKeywordsContainer,
                    excludedKeywordsField, excludedKeywordsValue, forecastNameBorder,
                    forecastNameContainer, forecastNameField, forecastNameValue, groupingBorder,
                    groupingContainer, groupingField, groupingValue, guideline, moduleBorder,
                    moduleContainer, moduleField, moduleValue, scrollView, socialPreferencesBorder,
                    socialPreferencesContainer, socialPreferencesField, socialPreferencesValue,
                    timeframeBorder, timeframeContainer, timeframeField, timeframeValue,
                    titleContainer, zohoSurveyPreferencesBorder, zohoSurveyPreferencesContainer,
                    zohoSurveyPreferencesField, zohoSurveyPreferencesValue);
        }
        // Reached only through a break. getResourceName turns the recorded ID into its
        // "package:type/entry" name, for example ending in id/data_container.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException whose message names the missing resource,
        // not as a null binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
