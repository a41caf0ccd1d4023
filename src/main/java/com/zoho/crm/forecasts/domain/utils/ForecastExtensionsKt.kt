/*
 * Extension helpers that turn SDK forecast rows into numbers, labels, icons and query filters for
 * the forecast screens. A ForecastType chooses between the revenue view, which reads amount
 * fields, and the quantity view, which reads quantity fields; the helpers that read these per-type
 * fields throw an unhandled-type exception for ForecastType.UnHandled. Hierarchy-dependent helpers
 * branch on the hierarchy API name ("Territory", "Roles", "Reporting_To"). Targets come from each
 * row's quota, and every percentage is formatted by the shared asPercentageLabel formatter.
 */
package com.zoho.crm.forecasts.domain.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.zoho.crm.analytics.utils.domain.FiscalYearUtil
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.Gap
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter.asCurrency
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter.asLabel
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Keeps at most one fractional digit and at least one integer digit, so 33.333 becomes "33.3" and
 * 50.0 becomes "50".
 */
private val percentageFormatter by lazy { DecimalFormat("#0.#") }

internal fun ZCRMForecast.Configuration.getCurrentFiscalYear(today: Date): String = with(FiscalYearUtil) { fiscalYear.getCurrentFiscalYear(today) }

/**
 * Same as the overload above, evaluated against the current time.
 */
internal fun ZCRMForecast.Configuration.getCurrentFiscalYear(): String = with(FiscalYearUtil) { fiscalYear.getCurrentFiscalYear(Date()) }

@Throws(ForecastUnHandledCaseException::class)
internal fun ZCRMForecast.PredictionData.getValue(type: ForecastType): Double {
    // A missing amount or quantity counts as 0.0, so callers always get a number.
    return when (type) {
        is ForecastType.DealRevenue -> amount
        is ForecastType.DealQuantity -> quantity?.toDouble()
        is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
    } ?: 0.0
}

@Throws(ForecastUnHandledCaseException::class)
internal fun ZCRMForecast.PredictionData.getValueLabel(type: ForecastType): String =
    when (type) {
        is ForecastType.DealRevenue -> formattedCurrency
        is ForecastType.DealQuantity -> quantity?.toString()
        is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
    } ?: getDefaultValue(type)

/**
 * Returns null below 1%: a value of 5 against a target of 1000 gives 0.5, which is dropped.
 */
@Throws(ForecastUnHandledCaseException::class)
internal fun ZCRMForecast.PredictionData.getPercentageLabel(type: ForecastType, target: Double): String? =
    (getValue(type) / target * 100)
        .takeIf { it >= 1.0 }
        ?.asPercentageLabel

internal fun ZCRMForecast.Data.getValue(type: ForecastType): Double {
    return when (type) {
        is ForecastType.DealRevenue -> amount
        is ForecastType.DealQuantity -> quantity?.toDouble()
        is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
    } ?: 0.0
}

/**
 * If the field is missing, the label falls back to a zero formatted for the type, through
 * getDefaultValue.
 */
internal fun ZCRMForecast.Data.getValueLabel(type: ForecastType): String =
    when (type) {
        is ForecastType.DealRevenue -> formattedCurrency
        is ForecastType.DealQuantity -> quantity?.toString()
        is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
    } ?: getDefaultValue(type)

internal fun ZCRMForecast.Data.getTargetValue(type: ForecastType): Double = when (type) {
    is ForecastType.DealRevenue -> quota?.amount
    is ForecastType.DealQuantity -> quota?.quantity?.toDouble()
    is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
} ?: 0.0

/**
 * Shows "-" when the row has no quota or the quota lacks the field for this type.
 */
internal fun ZCRMForecast.Data.getTargetLabel(type: ForecastType): String =
    when (type) {
        is ForecastType.DealRevenue -> quota?.formattedCurrency
        is ForecastType.DealQuantity -> quota?.quantity?.toString()
        is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
    } ?: "-"

/**
 * A row with no quota counts as not achieved; otherwise the value must reach the target.
 */
internal fun ZCRMForecast.Data.isTargetAchieved(type: ForecastType): Boolean = when (type) {
    is ForecastType.DealRevenue -> quota?.amount
    is ForecastType.DealQuantity -> quota?.quantity?.toDouble()
    is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
}?.let { getValue(type) >= it } ?: false

/**
 * With no target the result is Gap.Empty; otherwise the achieved share is turned into a distance
 * from 100%.
 */
@Throws(ForecastUnHandledCaseException::class)
internal fun ZCRMForecast.Data.getGap(type: ForecastType): Gap = when (type) {
    is ForecastType.DealRevenue -> quota?.amount
    is ForecastType.DealQuantity -> quota?.quantity?.toDouble()
    is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
}?.let {
    // For example, a value of 80 against a target of 100 gives -20, and a value of 150 gives 50.
    val difference: Double = ((getValue(type) / it) * 100) - 100
    return if (difference < 0) {
        // The sign is dropped here because the LessThanTarget variant already tells the direction,
        // so -20 is shown as "20%".
        Gap.LessThanTarget(abs(difference).asPercentageLabel)
    } else {
        Gap.MoreThanTarget(difference.asPercentageLabel)
    }
} ?: Gap.Empty

/**
 * Returns null when there is no target; a missing achieved value counts as zero, so 40 against a
 * target of 200 gives 20.0.
 */
internal fun ZCRMForecast.Data.getAchievedPercentage(type: ForecastType): Double? = when (type) {
    is ForecastType.DealRevenue -> quota?.amount
    is ForecastType.DealQuantity -> quota?.quantity?.toDouble()
    is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
}?.let {
    when (type) {
        is ForecastType.DealRevenue -> amount
        is ForecastType.DealQuantity -> quantity?.toDouble()
        is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
    }.let { amount ->
        ((amount ?: 0.0) / it) * 100
    }
}

internal val Double.asPercentageLabel: String get() = "${percentageFormatter.format(this)}%"

internal fun ZCRMForecast.Data.getAchievedPercentageLabel(type: ForecastType): String? = getAchievedPercentage(type)?.asPercentageLabel

/**
 * The user's name wins when present; the hierarchy-specific label is used only for rows without a
 * usable user.
 */
internal fun ZCRMForecast.Data.getLabel(context: Context, hierarchy: ZCRMForecast.Hierarchy): String? =
    getUserLabel()
        ?: when (hierarchy.apiName) {
            "Territory" -> {
                when {
                    // A user id of -1 is checked before the territory id, so a row where both are
                    // -1 gets the non-territory-members text.
                    user?.id == -1L -> {
                        context.getString(R.string.forecast_non_territory_members)
                    }
                    territory?.id == -1L -> {
                        context.getString(R.string.forecast_without_territory)
                    }
                    else -> territory?.name
                }
            }

            "Roles" -> role!!.name
            "Reporting_To" -> reportingTo?.fullName
            else -> throw ExceptionMapper.getUnHandledForecastHierarchyException(hierarchy.apiName)
                .apply { logger.recordNonFatalException(this) }
        }

/**
 * Yields null for a missing user or a user whose id is -1, which lets getLabel fall through to the
 * hierarchy label.
 */
internal fun ZCRMForecast.Data.getUserLabel(): String? = user?.let {
    it.fullName.takeIf { _ -> it.id != -1L }
}

/**
 * For "Reporting_To", the reportingTo id is returned only for rows that carry no user.
 */
internal fun ZCRMForecast.Data.getHierarchyId(hierarchy: ZCRMForecast.Hierarchy): Long? =
    when (hierarchy.apiName) {
        "Territory" -> territory?.id
        "Roles" -> role?.id
        "Reporting_To" -> if (user == null) reportingTo?.id else null
        else -> TODO("RECORD NON-FATAL - Hierarchy ID should not be null")
    }

/**
 * Looks only at the first row whose category is "Closed"; the result is true when that row's value
 * is null or zero, and false when no such row exists.
 */
internal fun List<ZCRMForecast.Data>.hasZeroAchievement(forecastType: ForecastType): Boolean =
    firstOrNull { it.category.apiName == "Closed" }?.let {
        when (forecastType) {
            is ForecastType.DealQuantity -> it.quantity.takeIf { quantity -> quantity != 0L } == null
            is ForecastType.DealRevenue -> it.amount.takeIf { amount -> amount != 0.0 } == null
            is ForecastType.UnHandled -> throw ExceptionMapper.FORECAST_UNHANDLED_TYPE_EXCEPTION
        }
    } ?: false

internal fun QuotaWithItems.hasZeroAchievement(forecastType: ForecastType): Boolean = items.hasZeroAchievement(forecastType)

/**
 * Adds up the values of rows whose category is in the open list; if no row matches, the result is
 * "-" rather than a formatted zero.
 */
internal fun List<ZCRMForecast.Data>.getOpenDataLabel(
    forecastType: ForecastType,
    openCategoriesAPIName: List<String>
): String =
    filter { openCategoriesAPIName.contains(it.category.apiName) }
        .takeIf { it.isNotEmpty() }
        ?.sumOf { it.getValue(forecastType) }?.run {
            // Revenue totals are shown as currency, and quantity totals as plain labels.
            if (forecastType is ForecastType.DealRevenue) asCurrency() else asLabel()
        } ?: "-"

internal fun List<ZCRMAssociatedUserCount>.getCount(
    data: ZCRMForecast.Data,
    hierarchy: ZCRMForecast.Hierarchy,
    isSubordinate: Boolean = false
): Int {
    // Subordinate rows skip the lookup and get -2, the same value returned when no count entry
    // matches.
    if (isSubordinate) return -2
    return this?.run {
        when (hierarchy.apiName) {
            "Reporting_To" -> {
                // The row's user is used first and its reportingTo person second, so the count is
                // matched against whichever person the row represents.
                val user = data.user ?: data.reportingTo
                (firstOrNull { (it as ZCRMAssociatedUserCount.ByReportingUser).reportingUser?.id == user?.id }
                    as ZCRMAssociatedUserCount.ByReportingUser?)?.count ?: -2
            }

            "Roles" -> {
                // Each branch casts the entries to the subtype for its hierarchy, so the list is
                // expected to hold only that kind of count.
                val roleDelegate = data.role
                (firstOrNull { (it as ZCRMAssociatedUserCount.ByRole).role.id == roleDelegate?.id }
                    as ZCRMAssociatedUserCount.ByRole?)?.count ?: -2
            }

            "Territory" -> {
                val territoryDelegate = data.territory
                (firstOrNull { (it as ZCRMAssociatedUserCount.ByTerritory).territory?.id == territoryDelegate?.id }
                    as ZCRMAssociatedUserCount.ByTerritory?)?.count ?: -2
            }

            else -> throw ExceptionMapper.getUnHandledForecastHierarchyException(hierarchy.apiName).also {
                // The exception is recorded as non-fatal before it propagates.
                logger.recordNonFatalException(it)
            }
        }
    } ?: -2
}

/**
 * Only the role and territory hierarchies have icons; every other name yields no drawable.
 */
internal fun ZCRMForecast.Configuration.getHierarchyImage(context: Context): Drawable? =
    when (hierarchy.apiName) {
        "Roles" -> context.getDrawable(R.drawable.forecast_role)
        "Territory" -> context.getDrawable(R.drawable.forecast_territory)
        "Reporting_To" -> null
        else -> null
    }

internal fun ZCRMForecast.isMonthlyForecast(): Boolean = period.type == ZCRMFiscalPeriod.Type.Month

internal fun ZCRMForecast.isCustomPeriodForecast(): Boolean = period.type == ZCRMFiscalPeriod.Type.Period

/**
 * Gives the zero label used when a row lacks a value: zero as currency for revenue, and as a plain
 * label otherwise.
 */
internal fun getDefaultValue(forecastType: ForecastType): String =
    if(forecastType is ForecastType.DealRevenue) 0.0.asCurrency() else 0.0.asLabel()

internal fun ZCRMForecast.PredictionInfo.getPredictionLastRanLabel(): String? =
    lastRefreshedTime?.let {
        // Converts a yyyy-MM-dd stamp into the app's configured date format; a row with no refresh
        // time yields null.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(it)?: return null
        val format = SimpleDateFormat(configs.getDateFormat(), Locale.ENGLISH)
        format.format(date)
    }

/**
 * groupBy keeps the order in which each quota id first appears, and rows without a quota share a
 * single null-keyed group.
 */
internal fun List<ZCRMForecast.Data>.toQuotaVsItems(): List<QuotaWithItems> =
    groupBy { it.quota?.id }.map {
        // The quota of the first row stands for the whole group, since every row in the group has
        // the same quota id.
        QuotaWithItems(it.value.first().quota, it.value)
    }

internal fun ZCRMForecast.getPeriodString(context: Context, showDateRange: Boolean, locale: Locale): CharSequence {
    // Monthly forecasts get no period suffix.
    if (isMonthlyForecast()) return ""

    // With showDateRange, the output is the start and end dates in the configured format inside
    // parentheses.
    if (showDateRange) {
        val dateParser = SimpleDateFormat("yyyy-MM-dd", locale)
        val displayFormat = SimpleDateFormat(configs.getDateFormat(), locale)
        return "(${displayFormat.format(dateParser.parse(period.startDate)!!)} - ${displayFormat.format(dateParser.parse(period.endDate)!!)})"
    }

    val dateParser = SimpleDateFormat("yyyy-MM-dd", locale)
    val from = Calendar.getInstance().apply {
        // The non-local return leaves the whole function with an empty string when a date does not
        // parse.
        time = dateParser.parse(period.startDate)?: return ""
    }
    val to = Calendar.getInstance().also {
        it.time = dateParser.parse(period.endDate)?: return ""
    }

    return buildString {
        append("(")
        // Adds one short month name per month step while the start is before the end, so a
        // three-month period that begins on a month's first day yields three names.
        while(from < to) {
            append(from.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale)?.let { "$it, " })
            from.add(Calendar.MONTH, 1)
        }
        // Removes the trailing ", " left by the last month before the closing parenthesis is
        // added.
        delete(length - 2, length)
        append(")")
    }
}

internal fun ZCRMForecast.Configuration.isCustomFiscalYearConfigured(): Boolean =
    fiscalYear is ZCRMCompanyInfo.FiscalYear.Custom

/**
 * Returns the user and hierarchy-id pair used to filter forecast data for the current hierarchy.
 */
internal fun ZCRMForecast.Configuration.getUserAndHierarchyFilter(
    user: ZCRMUserDelegate?,
    hierarchyId: Long?,
    isUserTeamLead: Boolean
): Pair<ZCRMUserDelegate?, Long?> = when (hierarchy.apiName) {
    "Reporting_To" -> {
        // A team lead filters by hierarchy id alone; other users filter by their own user alone.
        if (isUserTeamLead)
            null to hierarchyId
        else user to null
    }

    "Roles" -> {
        // A given user takes priority, so the hierarchy id is used only when no user is passed.
        user?.let {
            it to null
        } ?: (null to hierarchyId)
    }

    "Territory" -> user to hierarchyId
    else -> TODO("Unhandled Forecast Hierarchy")
}

/**
 * Keeps the categories whose dealCategory is "Open"; their API names can feed getOpenDataLabel.
 */
internal val List<ZCRMForecast.Category>.openCategories: List<ZCRMForecast.Category>
    get() = filter { it.dealCategory == "Open" }
