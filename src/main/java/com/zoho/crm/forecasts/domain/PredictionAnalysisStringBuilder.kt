/*
 * Turns forecast prediction-analysis entries into localized title and description text for
 * display, with tappable record, user and hierarchy counts. The outer class holds the module
 * names, the currency formatter and the click callback. Two inner builders share them: one handles
 * improvement entries and one handles reasons-for-gap entries, and each matches the entry's
 * description key against the companion constants. Each case reads the numeric and segment fields
 * it needs from the entry and fills a string resource. It returns null as soon as a required field
 * is missing, the key is unknown, or either text comes out empty.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.StringRes
import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.commons.toIntString
import com.zoho.crm.forecasts.configs.getLogger
import com.zoho.crm.forecasts.domain.utils.isMonthlyForecast
import com.zoho.crm.forecasts.presentation.utils.isGreaterThanZero
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import java.util.LinkedList

/**
 * Entry point for both kinds of analysis text. Every produced string is built from the constructor
 * values here, and the click callback is captured into each span created by addClickableSpan.
 */
class PredictionAnalysisStringBuilder(
    private val configuration: ZCRMForecast.Configuration,
    private val forecast: ZCRMForecast,
    private val dealsModuleSingularName: String,
    private val dealsModulePluralName: String,
    private val leadsModuleSingularName: String,
    private val leadsModulePluralName: String,
    private val currencyFormatter: CurrencyFormatter,
    private val onSpanClicked: (ZCRMForecast.PredictionAnalysis, ZCRMForecast.PredictionAnalysisEntity.ResourceType) -> Unit
) {

    /**
     * One rendered analysis entry. type is the entry's description key, which is one of the
     * companion constants, and title and description may be plain strings or
     * SpannableStringBuilders that carry clickable spans.
     */
    data class PredictionAnalysisString(
        val type: String,
        val title: CharSequence,
        val description: CharSequence
    )

    /**
     * Delegates to the improvements builder with the constructor's forecast. data is read only by
     * the target-underrated and target-overrated cases, which take names from its first item, and
     * isUser switches between single-user wording and group wording.
     */
    fun getImprovementString(
        context: Context,
        item: ZCRMForecast.PredictionAnalysis,
        data: QuotaWithItems,
        isUser: Boolean
    ) = improvementsStringBuilder.getString(
        context,
        item,
        forecast,
        data,
        isUser
    )

    /**
     * Delegates to the reasons-for-gap builder with the constructor's forecast. isUser chooses
     * between personal wording and the group or segment wording, and a null result means the entry
     * cannot be shown.
     */
    fun getReasonForGapString(
        context: Context,
        item: ZCRMForecast.PredictionAnalysis,
        isUser: Boolean
    ) = reasonsForGapStringBuilder.getString(
        context,
        item,
        forecast,
        isUser
    )

    /**
     * Whole values take the toIntString path and all other values use Double.toString, so 14.5
     * becomes "14.5". NaN and infinities fail the remainder test, because x % 1 is NaN for them,
     * so they also reach toString.
     */
    private fun getFormatted(value: Double) =
        if (value % 1 == 0.0) {
            value.toIntString()
        } else {
            value.toString()
        }

    /**
     * Wraps the receiver in a new SpannableStringBuilder and marks each given phrase as clickable,
     * tagging it with its resource type. The phrases are the same literals that were passed into
     * the string resource, so each one is found by a plain text search.
     */
    private fun CharSequence.addClickableSpan(
        item: ZCRMForecast.PredictionAnalysis,
        vararg sentences: Pair<String, ZCRMForecast.PredictionAnalysisEntity.ResourceType>
    ): SpannableStringBuilder =
        SpannableStringBuilder(this).apply {
            sentences.forEach {
                // indexOf finds only the first occurrence. For example, in "There are 3 Deals with
                // no win chance" the phrase "3 Deals" gives start 10 and end 17, and a later
                // repeat of the phrase gets no span.
                val start = indexOf(it.first)
                // Sentences that do not occur in the text get no span
                if (start != -1) {
                    // The span covers exactly the phrase's characters, and INCLUSIVE_EXCLUSIVE
                    // extends it to text inserted at its start but not at its end.
                    setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Each span reports the whole analysis entry together with the
                                // resource type paired with its phrase, so the callback knows
                                // whether records, users or hierarchy nodes were tapped.
                                onSpanClicked(item, it.second)
                            }
                        },
                        start,
                        start + it.first.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

    /**
     * Quantity forecasts show the raw Double text, such as "12.0", while every other group type
     * goes through the currency formatter. The group type is compared by its enum name.
     */
    private fun formatValue(
        value: Double,
        forecast: ZCRMForecast
    ) = if (forecast.group.type.name == "Deal_Quantity") {
        value.toString()
    } else {
        currencyFormatter.format(value)
    }

    /**
     * Builds "count label" for the configured hierarchy, for example "3 " plus the territories
     * label. A count of 0 or 1 gets the singular territory label. Roles and reporting teams use
     * one label for every count.
     */
    private fun getHierarchyLabel(context: Context, count: Long): String {
        val label = when (configuration.hierarchy.apiName) {
            "Territory" -> context.getString(if (count > 1L) R.string.forecast_analysis_territories else R.string.forecast_analysis_territory)
            "Roles" -> context.getString(R.string.forecast_analysis_roles)
            "Reporting_To" -> context.getString(R.string.forecast_analysis_teams)
            else -> {
                // An unrecognised hierarchy is recorded as a non-fatal exception and yields an
                // empty string with no count, so callers receive "" instead of a failure.
                getLogger().recordNonFatalException(
                    ExceptionMapper.getUnHandledForecastHierarchyException(
                        configuration.hierarchy.apiName
                    )
                )
                return ""
            }
        }
        // The count is written in front of the label, so the exact same string has to be passed
        // into the resource and to addClickableSpan for the span to be found.
        return "$count $label"
    }

    /**
     * Singular only for exactly 1, so 0 and negative counts get the plural name. This differs from
     * getRecordCountLiteral, which uses the singular for any count of 1 or less.
     */
    private fun getModuleLabel(count: Long) =
        if (count == 1L) dealsModuleSingularName else dealsModulePluralName


    /**
     * Produces "count name" with the plural only above 1, so 0 becomes "0 " plus the singular
     * name. The result is used both as a resource argument and as the clickable phrase.
     */
    private fun getRecordCountLiteral(count: Long) =
        "$count " + if (count > 1L) dealsModulePluralName else dealsModuleSingularName

    /**
     * The builders are inner classes, so they read the outer constructor values and helpers. They
     * are created once for each outer instance.
     */
    private val improvementsStringBuilder = ImprovementsStringBuilder()
    private val reasonsForGapStringBuilder = ReasonsForGapStringBuilder()

    /**
     * Formats improvement suggestions. Each when branch yields a title-to-description pair, and
     * any missing field ends the whole call with null through a non-local return, including from
     * inside let blocks.
     */
    private inner class ImprovementsStringBuilder {
        // Unknown keys fall to "" to "", and the final check turns any empty title or description
        // into null. The type stored in the result is item.description.
        fun getString(
            context: Context,
            item: ZCRMForecast.PredictionAnalysis,
            forecast: ZCRMForecast,
            quotaVsItem: QuotaWithItems,
            isUser: Boolean
        ): PredictionAnalysisString? = when (item.description) {
            // Needs recordCount. The count literal such as "2 Deals" becomes a record-id span
            // inside the description.
            CHANCE_TO_LOST_DEALS -> {
                // There Are x deals with zero win chances
                val dealsWithZeroWinChanceCountLiteral =
                    getRecordCountLiteral(item.recordCount ?: return null)
                val title = context.getString(
                    R.string.analysis_chance_to_lose_deals,
                    dealsModulePluralName
                )
                // The span is found by searching for the same literal passed as the format
                // argument, so it appears only if the localized resource contains that argument
                // unchanged.
                val description = context.getString(
                    R.string.analysis_chance_to_lose_deals_definition,
                    dealsWithZeroWinChanceCountLiteral
                ).addClickableSpan(
                    item,
                    Pair(
                        dealsWithZeroWinChanceCountLiteral,
                        ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                    )
                )
                title to description
            }

            // The single-user text uses three numbers from the entry. The group text is delegated
            // to getContentForGroup, which picks its own number for this key.
            INCREASE_PERFORMANCE -> {
                val title = context.getString(R.string.analysis_increase_performance)
                val description = if (isUser) {
                    // Increase y% in forecast to y x %
                    val currentGap = getFormatted(item.gapPercentage ?: return null) ?: return null
                    val target = getFormatted(item.predictedValue ?: return null) ?: return null
                    val predicted = getFormatted(item.currentValue ?: return null) ?: return null
                    // Argument order is predictedValue, then gapPercentage, then currentValue,
                    // which must match the placeholder order in the resource.
                    context.getString(
                        R.string.analysis_increase_performance_definition,
                        target,
                        currentGap,
                        predicted
                    )
                } else {
                    // {x} of your users are off target. {y} users and {z} territories predicted to fall {a %} short of their quota
                    getContentForGroup(
                        context,
                        item,
                        R.string.analysis_increase_performance_group_definition,
                        R.string.analysis_increase_performance_group_definition_users
                    ) ?: return null
                }
                title to description
            }

            // Title and single-user description both use the plural deals name. In group mode the
            // gap percentage and the plural name are supplied by getContentForGroup.
            NEED_NOT_TO_FOCUS_NEW_DEALS -> {
                // Add More Deals
                val title = context.getString(
                    R.string.analysis_need_not_focus_new_deal,
                    dealsModulePluralName
                )
                // For a single user only gapPercentage is required. For example, a gap of 12.5
                // yields "12.5" as the first argument.
                val description = if (isUser) {
                    // Add x% more deals to target
                    val currentValue =
                        getFormatted(item.gapPercentage ?: return null) ?: return null
                    context.getString(
                        R.string.analysis_need_not_focus_new_deal_definition,
                        currentValue,
                        dealsModulePluralName
                    )
                } else {
                    // {x} of your users are off target. {y} users and {z} territories predicted to fall {a %} short of their quota
                    getContentForGroup(
                        context,
                        item,
                        R.string.analysis_need_not_focus_new_deal_group_definition,
                        R.string.analysis_need_not_focus_new_deal_group_definition_users
                    ) ?: return null
                }
                title to description
            }

            // Reads no entry fields at all, so this case yields text whenever both resources are
            // non-empty.
            FOCUS_NEW_LEADS -> {
                // Focus on new leads
                val title = context.getString(
                    R.string.analysis_focus_on_new_leads,
                    leadsModulePluralName
                )
                val description = context.getString(
                    R.string.analysis_focus_on_new_leads_definition,
                    dealsModulePluralName,
                    leadsModuleSingularName
                )
                title to description
            }

            // Needs recordCount, and the count literal in the description links to the records.
            ACCELERATE_THE_FOLLOW_UP -> {
                // Accelerate your follow ups
                val count = getRecordCountLiteral(item.recordCount ?: return null)
                val title = context.getString(
                    R.string.analysis_accelerate_the_follow_up,
                    dealsModulePluralName
                )
                val description = context.getString(
                    R.string.analysis_accelerate_the_follow_up_definition,
                    count
                ).addClickableSpan(
                    item,
                    Pair(count, ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID)
                )
                title to description
            }

            // Needs gapPercentage and all three segment fields. The arguments are the gap, the
            // plural name, the first and second segment values, and then the segment name.
            HIGH_WINNING_CHANCE_DEALS -> {
                // High winning chance deals under performs within x segment
                val title = context.getString(
                    R.string.analysis_high_winning_chance_deals,
                    dealsModulePluralName
                )
                // The return null calls inside let leave getString itself, so a missing segment
                // field drops the whole entry.
                val description = getFormatted(item.gapPercentage ?: return null)?.let { gapPercentage ->
                    val segmentName = item.segmentName ?: return null
                    val segmentFirstValue = item.segmentFirstValue ?: return null
                    val segmentSecondValue = item.segmentSecondValue ?: return null
                    context.getString(
                        R.string.analysis_high_winning_chance_deals_definition,
                        gapPercentage,
                        dealsModulePluralName,
                        segmentFirstValue,
                        segmentSecondValue,
                        segmentName
                    )
                } ?: return null
                title to description
            }

            // Needs both win rates and recordCount. Any one of them missing gives null.
            FOCUS_LOW_VALUE_DEALS -> {
                // Focus on low value deals
                val lowValueDealWinRate =
                    getFormatted(item.lowValueDealWinRate ?: return null) ?: return null
                val highValueDealWinRate =
                    getFormatted(item.highValueDealWinRate ?: return null) ?: return null
                val count = getRecordCountLiteral(item.recordCount ?: return null)
                val title = context.getString(
                    R.string.analysis_focus_low_value_deals,
                    dealsModulePluralName
                )
                // In this resource the low-value win rate comes before the high-value one. The
                // high-value case passes them in the opposite order, and the plural name fills two
                // placeholders.
                val description = context.getString(
                    R.string.analysis_focus_low_value_deals_definition,
                    dealsModuleSingularName,
                    lowValueDealWinRate,
                    highValueDealWinRate,
                    dealsModulePluralName,
                    count,
                    dealsModulePluralName
                ).addClickableSpan(
                    item,
                    Pair(count, ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID)
                )
                title to description
            }

            // The single-user text names the first item's user. The group text names the first
            // item's hierarchy node, and both use the same resource with the gap.
            TARGET_UNDERRATED -> {
                // Your target is underrated
                val title = context.getString(R.string.analysis_target_underrated)
                if (isUser) {
                    // Your target is underrated by 14%
                    val currentValue =
                        getFormatted(
                            item.gapPercentage
                                ?: return null
                        ) ?: return null
                    // first() throws when items is empty, so callers must pass at least one item.
                    // A user without a full name gives null.
                    val user =
                        quotaVsItem.items.first().user?.fullName
                            ?: return null
                    title to context.getString(
                        R.string.analysis_target_underrated_definition,
                        user,
                        currentValue
                    )
                } else {
                    // {managers} target is rated 14% below their team's corporate target
                    val value = item.gapPercentage ?: return null
                    // The gap is only formatted with getFormatted, so it carries no percent or
                    // currency formatting of its own.
                    val gap = getFormatted(value) ?: return null
                    // Uses the inner getHierarchyLabel, which returns the first item's territory,
                    // role or manager name. Its result may be null, and it throws for other
                    // hierarchy names.
                    val managers = getHierarchyLabel(quotaVsItem)
                    title to context.getString(
                        R.string.analysis_target_underrated_definition,
                        managers,
                        gap
                    )
                }
            }

            // Mirrors the underrated case with the overrated resources, with the same first-item
            // requirement and the same hierarchy-name lookup.
            TARGET_OVERRATED -> {
                // Your target is overrated
                val title = context.getString(R.string.analysis_target_overrated)
                if (isUser) {
                    // Your target is overrated by 14%
                    val currentValue =
                        getFormatted(item.gapPercentage ?: return null)
                            ?: return null
                    val user =
                        quotaVsItem.items.first().user?.fullName
                            ?: return null
                    title to context.getString(
                        R.string.analysis_target_overrated_definition,
                        user,
                        currentValue
                    )
                } else {
                    // {managers} target is rated 14% above their team's corporate target
                    val value = item.gapPercentage ?: return null
                    val gap = getFormatted(value) ?: return null
                    val managers = getHierarchyLabel(quotaVsItem)
                    title to context.getString(
                        R.string.analysis_target_overrated_definition,
                        managers,
                        gap
                    )
                }
            }

            // Needs gapPercentage, currentValue and recordCount. The current value goes through
            // formatValue, so it is shown as currency unless the forecast counts quantities.
            FOCUS_RECOMMENDED_DEALS -> {
                val title = context.getString(
                    R.string.analysis_focus_recommended_deals,
                    dealsModulePluralName
                )
                // Argument order is the count literal, the plural name, the predicted amount and
                // then the gap. Only the count literal is made clickable.
                val description = getFormatted(item.gapPercentage ?: return null)
                    ?.let { formattedGapPercentage ->
                        val predicted = formatValue(
                            item.currentValue ?: return null,
                            forecast
                        )
                        val count = getRecordCountLiteral(item.recordCount ?: return null)
                        context.getString(
                            R.string.analysis_focus_recommended_deals_definition,
                            count,
                            dealsModulePluralName,
                            predicted,
                            formattedGapPercentage
                        ).addClickableSpan(
                            item,
                            Pair(
                                count,
                                ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                            )
                        )
                    } ?: return null
                title to description
            }

            // Needs recordCount. The count literal appears in the description and links to the
            // stalled records.
            KICK_OUT_STALLED_DEALS -> {
                // Kick out the stalled deals
                val count = getRecordCountLiteral(item.recordCount ?: return null)
                val title = context.getString(
                    R.string.analysis_kick_out_stalled_deals,
                    dealsModulePluralName
                )
                val description = context.getString(
                    R.string.analysis_kick_out_stalled_deals_definition,
                    count,
                    dealsModulePluralName
                ).addClickableSpan(
                    item,
                    Pair(count, ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID)
                )
                title to description
            }

            // Only produced for a single user. The predicted value is the optimal duration and the
            // current value is the user's average duration.
            REDUCE_SALES_CYCLE_DURATION -> {
                // Reduce your sales cycle duration
                val title = context.getString(R.string.analysis_reduce_sales_cycle_duration)
                // Whole durations take the toIntString path, so a day count like 14.0 does not
                // keep its decimal part.
                val description = getFormatted(item.predictedValue ?: return null)
                    ?.let { optimalSalesCycleDuration ->
                        if (isUser) {
                            // The optimal sales cycle duration for the team is 14 days but your current average sales cycle duration is 60 days
                            context.getString(
                                R.string.analysis_reduce_sales_cycle_duration_definition,
                                optimalSalesCycleDuration,
                                getFormatted(item.currentValue ?: return null) ?: return null
                            )
                        } else {
                            // Group mode has no text for this suggestion, so the entry is dropped.
                            return null
                        }
                    } ?: return null
                title to description
            }

            // Same inputs as the low-value case. Here the high-value win rate is the second
            // resource argument and the low-value rate is the third.
            FOCUS_HIGH_VALUE_DEALS -> {
                // Focus on high value deals
                val lowValueDealWinRate =
                    getFormatted(item.lowValueDealWinRate ?: return null) ?: return null
                val highValueDealWinRate =
                    getFormatted(item.highValueDealWinRate ?: return null) ?: return null
                val count = getRecordCountLiteral(item.recordCount ?: return null)
                val title = context.getString(
                    R.string.analysis_focus_high_value_deals,
                    dealsModulePluralName
                )
                // The plural name is passed twice, matching two placeholders in the resource, and
                // the count literal is linked to the records.
                val description = context.getString(
                    R.string.analysis_focus_high_value_deals_definition,
                    dealsModuleSingularName,
                    highValueDealWinRate,
                    lowValueDealWinRate,
                    dealsModulePluralName,
                    count,
                    dealsModulePluralName
                ).addClickableSpan(
                    item,
                    Pair(count, ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID)
                )
                title to description
            }

            // recordCount and currentValue must both be present, and a count of zero or less drops
            // the entry.
            FOCUS_DEALS_BEYOND_PIPELINE -> {
                // Focus more Deals to meet the quota
                val count = item.recordCount ?: return null
                val value = item.currentValue ?: return null
                val title = context.getString(
                    R.string.analysis_focus_deals_beyond_pipeline,
                    dealsModulePluralName
                )
                // Example: 3 records and a value of 5000 in a monthly forecast give "3 Deals", the
                // formatted amount and the month label as arguments.
                val description = if (count > 0L) {
                    val countLiteral = getRecordCountLiteral(count)
                    val currentValue = formatValue(value, forecast)
                    // The period word depends only on whether the forecast is monthly; any other
                    // forecast is described as a quarter.
                    val currentPeriod = getPeriodLiteral(context, forecast)
                    context.getString(
                        R.string.analysis_focus_deals_beyond_pipeline_definition,
                        countLiteral,
                        currentValue,
                        currentPeriod
                    ).addClickableSpan(
                        item,
                        Pair(countLiteral, ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID)
                    )
                } else {
                    return null
                }
                title to description
            }

            else -> "" to ""
        }.run {
            // Both texts must be non-empty, so the else branch of the when, or any empty resource,
            // yields null.
            if (first.isNotEmpty() && second.isNotEmpty()) {
                PredictionAnalysisString(
                    item.description ?: return null,
                    first,
                    second
                )
            } else {
                null
            }
        }

        // Builds group wording from the user count and the hierarchy count and makes each count
        // phrase clickable. The displayed number is chosen by the entry's key, and the function
        // returns null for other keys or when neither count passes isGreaterThanZero.
        private fun getContentForGroup(
            context: Context,
            item: ZCRMForecast.PredictionAnalysis,
            @StringRes groupDefinitionRes: Int,
            @StringRes groupUserDefinitionRes: Int
        ): CharSequence? {
            // {x} of your users are off target. {y} users and {z} territories predicted to fall {a %} short of their quota
            val value = when (item.description) {
                // The increase-performance group text shows predictedValue, while the new-deals
                // group text shows gapPercentage.
                INCREASE_PERFORMANCE -> getFormatted(item.predictedValue ?: return null) ?: return null
                NEED_NOT_TO_FOCUS_NEW_DEALS -> getFormatted(item.gapPercentage ?: return null) ?: return null
                else -> return null
            }
            // Collects the format arguments in placeholder order for the chosen resource, with the
            // value always last before any module name.
            val localizedText = LinkedList<String>()
            val userCount = item.recordCount
            val hierarchyCount = item.hierarchyCount
            // A missing hierarchy count is labelled as 0, but the label is used only when the
            // count passes isGreaterThanZero.
            val hierarchyLabel = getHierarchyLabel(context, hierarchyCount ?: 0L)
            val titleType = arrayListOf<Pair<String, ZCRMForecast.PredictionAnalysisEntity.ResourceType>>()
            // The groupDefinitionRes resource takes three arguments and is used only when both
            // counts qualify. Otherwise groupUserDefinitionRes takes a single count phrase, from
            // either users or hierarchy, followed by the value.
            val definition = when {
                // Example: 4 users and 2 territories give the arguments "4 " plus the users label,
                // "2 " plus the territories label, and the value. Each phrase gets its own span
                // type.
                userCount.isGreaterThanZero() && hierarchyCount.isGreaterThanZero() -> {
                    val userLabel = context.getString(R.string.forecast_analysis_users)
                    val usersDefinition = "$userCount $userLabel"
                    titleType.add(
                        Pair(
                            usersDefinition,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.USER_ID
                        )
                    )
                    titleType.add(
                        Pair(
                            hierarchyLabel,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.HIERARCHY_ID
                        )
                    )
                    localizedText.add(usersDefinition)
                    localizedText.add(hierarchyLabel)
                    localizedText.add(value)
                    groupDefinitionRes
                }

                // Only users qualify, so only the users phrase is made clickable, and it fills the
                // same slot as the hierarchy phrase does in the next case.
                userCount.isGreaterThanZero() -> {
                    val userLabel = context.getString(R.string.forecast_analysis_users)
                    val usersDefinition = "$userCount $userLabel"
                    titleType.add(
                        Pair(
                            usersDefinition,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.USER_ID
                        )
                    )
                    localizedText.add(usersDefinition)
                    localizedText.add(value)
                    groupUserDefinitionRes
                }

                // Only the hierarchy qualifies. Its label takes the users' slot in the
                // user-definition resource, and its span reports HIERARCHY_ID.
                hierarchyCount.isGreaterThanZero() -> {
                    titleType.add(
                        Pair(
                            hierarchyLabel,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.HIERARCHY_ID
                        )
                    )
                    localizedText.add(hierarchyLabel)
                    localizedText.add(value)
                    groupUserDefinitionRes
                }

                else -> return null
            }

            // Only the new-deals resources expect the plural deals name as a trailing argument.
            if (item.description == NEED_NOT_TO_FOCUS_NEW_DEALS) {
                localizedText.add(dealsModulePluralName)
            }
            // The arguments are spread in the order they were added, and the spans are applied by
            // searching for each collected phrase in the formatted text.
            return context.getString(
                definition,
                *localizedText.toTypedArray()
            ).addClickableSpan(
                item,
                *titleType.toTypedArray()
            )
        }

        // Returns the name of the first item's territory, role or reporting manager, according to
        // the configured hierarchy. It throws if items is empty and throws an exception for any
        // other hierarchy name.
        private fun getHierarchyLabel(quotaVsItem: QuotaWithItems): String? {
            val data = quotaVsItem.items.first()
            return when (configuration.hierarchy.apiName) {
                "Territory" -> {
                    data.territory?.name
                }

                "Roles" -> {
                    data.role?.name
                }

                "Reporting_To" -> {
                    data.reportingTo?.fullName
                }

                else -> {
                    throw Exception("Not allowed")
                }
            }
        }
    }

    /**
     * Formats reasons why a forecast falls short of its quota. It is laid out like the
     * improvements builder, but a missing recordCount counts as 0 here instead of dropping the
     * entry.
     */
    private inner class ReasonsForGapStringBuilder {
        /**
         * with(item) makes bare names such as recordCount, gapPercentage and description refer to
         * the entry, including inside the final run block.
         */
        fun getString(
            context: Context,
            item: ZCRMForecast.PredictionAnalysis,
            forecast: ZCRMForecast,
            isUser: Boolean
        ): PredictionAnalysisString? = with(item) {
            // The count literal is built up front for every key using getModuleLabel, so 0 reads
            // as "0 " plus the plural name. Cases that do not need it ignore it.
            val count = recordCount ?: 0L
            val countLiteral = "$count ${getModuleLabel(count)}"
            when (description) {
                // Needs gapPercentage. A single user gets the plain definition, and groups get
                // getContentForGroup wording with the gap as the first argument.
                DEAL_VALUE_NOT_SUFFICIENT -> {
                    // The value of the deals in this period does not reach the quota target
                    val gap = getFormatted(gapPercentage ?: return null) ?: return null
                    val title = context.getString(
                        R.string.analysis_value_not_sufficient,
                        dealsModulePluralName
                    )
                    // Because getContentForGroup returns null when no count qualifies, the whole
                    // entry is dropped in that case.
                    val descriptionLiteral = if (isUser) {
                        context.getString(R.string.analysis_value_not_sufficient_definition, gap)
                    } else {
                        getContentForGroup(
                            context,
                            gap,
                            item,
                            R.string.analysis_deal_value_not_sufficient_group_definition,
                            R.string.analysis_deal_value_not_sufficient_group_definition_users
                        ) ?: return null
                    }
                    title to descriptionLiteral
                }

                // Always produces text, even with no recordCount, in which case the linked phrase
                // reads "0" plus the plural name.
                DEALS_NO_ACTIVITY -> {
                    val title = context.getString(
                        R.string.analysis_deals_no_activity,
                        dealsModulePluralName
                    )
                    val descriptionLiteral =
                        context.getString(R.string.analysis_deals_no_activity_definition, countLiteral)
                            .addClickableSpan(
                                item,
                                Pair(
                                    countLiteral,
                                    ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                                )
                            )
                    title to descriptionLiteral
                }

                // Links the count literal, which defaults to 0 records when the entry has no
                // count.
                FAILED_TO_APPROACH -> {
                    //However of the 3 deals close to the period end, no stage change or notes recorded.
                    val title = context.getString(R.string.analysis_failed_to_approach)
                    val descriptionLiteral = context.getString(
                        R.string.analysis_failed_to_approach_definition,
                        countLiteral
                    ).addClickableSpan(
                        item,
                        Pair(
                            countLiteral,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                        )
                    )
                    title to descriptionLiteral
                }

                // A null recordCount switches to the segment wording, which needs gapPercentage
                // and all three segment fields. Otherwise the count literal is shown and linked.
                INCREASING_STALLED_DEALS -> {
                    val title = context.getString(
                        R.string.analysis_increased_stalled_deals,
                        dealsModulePluralName
                    )
                    // There is a higher count of deals have remained in the same stage pipeline stage for a long time (age > 30 days)
                    val descriptionLiteral = if (recordCount == null) {
                        // Segment text is a plain String, so this description has no clickable
                        // span.
                        getSegmentData(
                            context,
                            item,
                            R.string.analysis_increasing_stalled_deals_reason_segment
                        ) ?: return null
                    } else {
                        context.getString(
                            R.string.analysis_increased_stalled_deals_definition,
                            countLiteral
                        ).addClickableSpan(
                            item,
                            Pair(
                                countLiteral,
                                ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                            )
                        )
                    }
                    title to descriptionLiteral
                }

                // Uses only the count literal, which is linked to the records.
                LOW_QUALIFIED_DEALS -> {
                    // You have 3 deals worth $220.00 yied a won value of $123.00 by being lost
                    val title = context.getString(
                        R.string.analysis_low_qualified_deals,
                        dealsModulePluralName
                    )
                    val descriptionLiteral = context.getString(
                        R.string.analysis_low_qualified_deals_definition,
                        countLiteral
                    ).addClickableSpan(
                        item,
                        Pair(
                            countLiteral,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                        )
                    )
                    title to descriptionLiteral
                }

                // Needs gapPercentage. Single users get the plain definition, and groups get the
                // count-based wording from getContentForGroup.
                LOW_CUSTOMER_INTERACTION -> {
                    //There has been a {gaplevel} in overall customer interaction
                    val gap = getFormatted(gapPercentage ?: return null) ?: return null
                    val title = context.getString(R.string.analysis_low_customer_interaction)
                    val descriptionLiteral = if (isUser) {
                        context.getString(R.string.analysis_low_customer_interaction_definition, gap)
                    } else {
                        //{managers} of your users witness a {gaplevel} inter customer interactivity which is {gap} below the corporate average
                        getContentForGroup(
                            context,
                            gap,
                            item,
                            R.string.analysis_low_customer_interaction_group_definition,
                            R.string.analysis_low_customer_interaction_group_definition_users
                        ) ?: return null
                    }
                    title to descriptionLiteral
                }

                // Like the stalled-deals case, a null recordCount selects the segment resource and
                // a present count selects the linked count wording.
                LOW_FOLLOW_UP -> {
                    //However, the 3 deals close to the period end have just one activity recorded
                    val title = context.getString(R.string.analysis_low_follow_up)
                    val descriptionLiteral = if (recordCount == null) {
                        getSegmentData(
                            context,
                            item,
                            R.string.analysis_low_followed_up_reason_segment
                        ) ?: return null
                    } else {
                        context.getString(R.string.analysis_low_follow_up_definition, countLiteral)
                            .addClickableSpan(
                                item,
                                Pair(
                                    countLiteral,
                                    ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                                )
                            )
                    }
                    title to descriptionLiteral
                }

                // There are four outcomes. A user with positive current and previous values gets
                // comparison text, any other user gets null, a group entry with all three segment
                // fields gets segment text, and any other group entry gets count-based text.
                SLOW_DOWN_PERFORMANCE -> {
                    //Your performance has slowed down y y%. You will need to increase y y % within this period to meet your quota target
                    val gap = getFormatted(gapPercentage ?: return null) ?: return null
                    val currentValue = currentValue
                    val previousValue = previousValue
                    val title = context.getString(R.string.analysis_slow_down_performance)
                    // Example: a gap of 10, current 3 and previous 2 for a user give the arguments
                    // "10", the plural name, the period word, and then the current and previous
                    // values.
                    val descriptionLiteral = if (
                        previousValue.isGreaterThanZero() &&
                        currentValue.isGreaterThanZero() &&
                        isUser
                    ) {
                        //The number of won deals that were closed in the past period was currentValue(3) x whereas the previousValue(2) y deals were closed ( yoy, qoq, monthly) forecast period
                        val currentPeriod = getPeriodLiteral(context, forecast)
                        context.getString(
                            R.string.analysis_slow_down_performance_definition,
                            gap,
                            dealsModulePluralName,
                            currentPeriod,
                            getFormatted(currentValue!!),
                            getFormatted(previousValue!!)
                        )
                    } else if (isUser) {
                        // Without both comparison values there is no personal text, so the entry
                        // is dropped.
                        return null
                    } else if (
                        (item.segmentName != null &&
                            item.segmentFirstValue != null &&
                            item.segmentSecondValue != null)
                    ) {
                        //The winning rate for all open deals of account fortune-500 fell by 10 % wrt the previous period
                        SpannableStringBuilder().append(
                            context.getString(
                                R.string.analysis_slow_down_performance_reason_segment,
                                gap,
                                dealsModulePluralName,
                                item.segmentFirstValue!!,
                                item.segmentName!!,
                                item.segmentSecondValue!!
                            )
                        )
                    } else {
                        //Your users' performance has slowed by {gaplevel y%}. {x} users need to improve their performance by {y%} to meet their quota targets
                        getContentForGroup(
                            context,
                            gap,
                            item,
                            R.string.analysis_slow_down_performance_group_definition,
                            R.string.analysis_slow_down_performance_group_definition_users
                        ) ?: return null
                    }
                    title to descriptionLiteral
                }

                // The arguments are the count literal and then the current period word, and only
                // the count literal becomes clickable.
                NOT_FALLING_IN_FORECAST_PERIOD -> {
                    // 3 open deals have close date beyond the forcast period
                    val args = arrayOf(countLiteral, getPeriodLiteral(context, forecast))
                    val title = context.getString(R.string.analysis_not_falling_in_forecast_category)
                    val descriptionLiteral = context.getString(
                        R.string.analysis_not_falling_in_forecast_category_definition,
                        *args
                    ).addClickableSpan(
                        item,
                        Pair(
                            countLiteral,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                        )
                    )
                    title to descriptionLiteral
                }

                // A null recordCount selects the segment resource without a span. Otherwise the
                // count literal is shown and linked.
                HIGH_UNTOUCHED_DEALS -> {
                    //There is a high count of untouched high value deals (no activity > 7 days)
                    val title = context.getString(
                        R.string.analysis_high_untouched_deals,
                        dealsModulePluralName
                    )
                    val descriptionLiteral = if (item.recordCount == null) {
                        getSegmentData(
                            context,
                            item,
                            R.string.analysis_high_untouched_deals_reason_segment
                        ) ?: return null
                    } else {
                        context.getString(R.string.analysis_high_untouched_deals_definition, countLiteral)
                            .addClickableSpan(
                                item,
                                Pair(
                                    countLiteral,
                                    ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID
                                )
                            )
                    }
                    title to descriptionLiteral
                }

                // Needs gapPercentage and yields plain text with no span.
                MISMATCH_FOUND_SPLIT_TARGET -> {
                    //Mismatch found between target assigned between user by the configured split target
                    val gap = getFormatted(gapPercentage ?: return null) ?: return null
                    val title = context.getString(R.string.analysis_mismatch_found_split_target)
                    val descriptionLiteral = context.getString(
                        R.string.analysis_mismatch_found_split_target_definition,
                        gap
                    )
                    title to descriptionLiteral
                }

                else -> "" to ""
            }.run {
                if (first.isNotEmpty() && second.isNotEmpty()) {
                    PredictionAnalysisString(
                        description ?: return null,
                        first,
                        second
                    )
                } else {
                    null
                }
            }
        }

        /**
         * Fills a segment resource with the gap, the plural name, the first and second segment
         * values and the segment name, in that order. It returns null if any of them is missing.
         */
        private fun getSegmentData(
            context: Context,
            item: ZCRMForecast.PredictionAnalysis,
            @StringRes definitionStringRes: Int
        ): String? {
            val gap = getFormatted(item.gapPercentage ?: return null) ?: return null
            val reason = item.segmentName ?: return null
            val actual = item.segmentFirstValue ?: return null
            val standard = item.segmentSecondValue ?: return null
            // The callers' segment resources all expect this argument order, while the slow-down
            // segment text passes its own order directly.
            val segment = context.getString(
                definitionStringRes,
                gap,
                dealsModulePluralName,
                actual,
                standard,
                reason
            )
            return segment
        }

        /**
         * Same selection as the improvements version, but the gap always comes first, followed by
         * the users phrase and then the hierarchy phrase, and no module name is ever appended.
         */
        private fun getContentForGroup(
            context: Context,
            gap: String,
            item: ZCRMForecast.PredictionAnalysis,
            @StringRes groupDefinitionRes: Int,
            @StringRes groupUserDefinitionRes: Int
        ): CharSequence? {
            // {managers} of your users witness a {gaplevel} in overall customer interactivity which is {gap} below the corporate average
            val userCount = item.recordCount
            val hierarchyCount = item.hierarchyCount
            // As in the improvements version, a missing hierarchy count is labelled as 0 and the
            // label is used only if the count qualifies.
            val hierarchyLabel = getHierarchyLabel(context, hierarchyCount ?: 0L)
            val localizedText = LinkedList<String>()
            val titleType = arrayListOf<Pair<String, ZCRMForecast.PredictionAnalysisEntity.ResourceType>>()
            // The three-argument groupDefinitionRes is used only when both counts qualify. A
            // single qualifying count uses groupUserDefinitionRes with the gap and that count's
            // phrase.
            val definition = when {
                // Example: a gap of 8, 5 users and 2 roles give the arguments "8", "5 " plus the
                // users label, and "2 " plus the roles label.
                userCount.isGreaterThanZero() && hierarchyCount.isGreaterThanZero() -> {
                    val userLabel = context.getString(R.string.forecast_analysis_users)
                    val usersDefinition = "$userCount $userLabel"
                    titleType.add(
                        Pair(
                            hierarchyLabel,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.HIERARCHY_ID
                        )
                    )
                    titleType.add(
                        Pair(
                            usersDefinition,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.USER_ID
                        )
                    )
                    // The argument order here must match the group resources for reasons, which
                    // differ from the improvement resources, where the value comes last.
                    localizedText.add(gap)
                    localizedText.add(usersDefinition)
                    localizedText.add(hierarchyLabel)
                    groupDefinitionRes
                }

                userCount.isGreaterThanZero() -> {
                    val userLabel = context.getString(R.string.forecast_analysis_users)
                    val usersDefinition = "$userCount $userLabel"
                    titleType.add(
                        Pair(
                            usersDefinition,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.USER_ID
                        )
                    )
                    localizedText.add(gap)
                    localizedText.add(usersDefinition)
                    groupUserDefinitionRes
                }

                hierarchyCount.isGreaterThanZero() -> {
                    titleType.add(
                        Pair(
                            hierarchyLabel,
                            ZCRMForecast.PredictionAnalysisEntity.ResourceType.HIERARCHY_ID
                        )
                    )
                    localizedText.add(gap)
                    localizedText.add(hierarchyLabel)
                    groupUserDefinitionRes
                }

                else -> return null
            }
            // Span order does not matter, because each phrase is searched for independently in the
            // finished text.
            return context.getString(
                definition,
                *localizedText.toTypedArray()
            ).addClickableSpan(
                item,
                *titleType.toTypedArray()
            )
        }
    }

    /**
     * Uses isMonthlyForecast to pick the period word, so every forecast that is not monthly is
     * labelled as a quarter.
     */
    private fun getPeriodLiteral(
        context: Context,
        forecast: ZCRMForecast
    ): String = if (forecast.isMonthlyForecast()) {
        context.getString(R.string.forecast_month)
    } else {
        context.getString(R.string.forecast_quarter)
    }

    /**
     * Keys compared by exact string equality against PredictionAnalysis.description. The matching
     * key also becomes the type of each produced PredictionAnalysisString.
     */
    companion object {
        /**
         * The keys from here through HIGH_UNTOUCHED_DEALS, plus MISMATCH_FOUND_SPLIT_TARGET, are
         * handled by the reasons-for-gap builder. The remaining keys are handled by the
         * improvements builder.
         */
        const val DEAL_VALUE_NOT_SUFFICIENT = "crm.forecast.analysis.deal.value.not.sufficient"
        const val DEALS_NO_ACTIVITY = "crm.forecast.analysis.deals.no.activity"
        const val FAILED_TO_APPROACH = "crm.forecast.analysis.failed.to.approach"
        const val INCREASING_STALLED_DEALS = "crm.forecast.analysis.increasing.stalled.deals"
        const val LOW_QUALIFIED_DEALS = "crm.forecast.analysis.low.qualified.deals"
        const val LOW_CUSTOMER_INTERACTION = "crm.forecast.analysis.low.customer.interaction"
        const val LOW_FOLLOW_UP = "crm.forecast.analysis.low.followed.up"
        const val SLOW_DOWN_PERFORMANCE = "crm.forecast.analysis.slow.down.performance"
        const val NOT_FALLING_IN_FORECAST_PERIOD =
            "crm.forecast.analysis.not.falling.in.forecast.period"
        const val HIGH_UNTOUCHED_DEALS = "crm.forecast.analysis.high.untouched.deals"
        const val INCREASE_PERFORMANCE = "crm.forecast.analysis.increase.performance"
        const val NEED_NOT_TO_FOCUS_NEW_DEALS = "crm.forecast.analysis.need.not.focus.new.deal"
        const val FOCUS_LOW_VALUE_DEALS = "crm.forecast.analysis.focus.low.value.deals"
        const val TARGET_UNDERRATED = "crm.forecast.analysis.target.underrated"
        const val TARGET_OVERRATED = "crm.forecast.analysis.target.overrated"
        const val FOCUS_RECOMMENDED_DEALS = "crm.forecast.analysis.focus.recommended.deals"
        const val KICK_OUT_STALLED_DEALS = "crm.forecast.analysis.kick.out.stalled.deals"
        const val REDUCE_SALES_CYCLE_DURATION = "crm.forecast.analysis.reduce.sales.cycle.duration"
        const val FOCUS_HIGH_VALUE_DEALS = "crm.forecast.analysis.focus.high.value.deals"
        /**
         * Matching is character for character, so this literal must stay exactly as the entries
         * spell it, or the suggestion falls to the empty-text branch and is dropped.
         */
        const val FOCUS_DEALS_BEYOND_PIPELINE = "crm.forecast.analysis.focus.deals.beyong.pipeline"
        const val HIGH_WINNING_CHANCE_DEALS = "crm.forecast.analysis.high.winning.chance.deals"
        const val FOCUS_NEW_LEADS = "crm.forecast.analysis.focus.new.leads"
        const val ACCELERATE_THE_FOLLOW_UP = "crm.forecast.analysis.accelerate.the.follow.up"
        const val CHANCE_TO_LOST_DEALS = "crm.forecast.analysis.chance.to.lose.deals"
        const val MISMATCH_FOUND_SPLIT_TARGET = "crm.forecast.analysis.mismatch.found.split.target"
    }
}
