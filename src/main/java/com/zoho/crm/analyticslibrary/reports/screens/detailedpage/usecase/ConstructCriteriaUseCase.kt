/*
 * Turns one picked report value into a filter criterion and a caption. execute takes one of three
 * paths. Formula fields get EQUAL on the formula id plus a Formula built from the granularity.
 * Non-date fields without granularity get EQUAL on the field. The rest go through handleDateValue,
 * which picks BETWEEN over a resolved range or EQUAL on the raw value. Every path builds its
 * caption with getLabelBasedOnCriteria.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.TypedValue

import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.utilities.uiUtils.createSpannableString
import com.zoho.crm.sdk.android.common.CommonUtil.DateGranularity
import com.zoho.crm.sdk.android.crud.CustomType
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMReport

import java.io.Serializable

class ConstructCriteriaUseCase(private val context: Context) {

    /**
     * Resolves a date bucket to a caption and a range; the range from GetDateRangeUseCase must be
     * an ArrayList or the cast throws.
     */
    private suspend fun getDateRange(
        dateLabel: String,
        dateValue: String,
        granularity: DateGranularity,
        isDateTime: Boolean
    ): Pair<CharSequence, Serializable> {
        val result = GetDateRangeUseCase().invoke(granularity, dateValue, dateLabel, isDateTime)
        val list = result.second as ArrayList<*>
        // A two-element [start, end] list stays a list, while [x] becomes x, which must be
        // non-null and Serializable or the cast throws.
        var serializable: Serializable = list
        // A single-element range is passed as the element itself
        if (list.size == 1) {
            serializable = list[0]!! as Serializable
        }
        return Pair(result.first, serializable)
    }

    /**
     * Any comparator other than BETWEEN, including null, reads as the "is" word. The caption is
     * yLabel, the uppercased word and the value, separated by spaces; a "-" or empty value becomes
     * the empty-value text.
     */
    private fun getLabelBasedOnCriteria (context: Context, yLabel: String, criteria: String?, label: CharSequence) : CharSequence {
        val isLabel = when (criteria) {
            ZCRMComparator.BETWEEN.comparator -> context.getString(R.string.between)
            ZCRMComparator.EQUAL.comparator -> context.getString(R.string.zcrma_is)
            else -> {
                context.getString(R.string.zcrma_is)
            }
        }

        // The word takes the theme's highlightColor and 16dp converted to pixels, e.g. 32 at a
        // density of 2.
        val isText = isLabel.uppercase().createSpannableString(context, context.getAttributeValue(R.attr.highlightColor), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, context.resources.displayMetrics).toInt())
        val value = if (label == "-" || label.isEmpty()) getEmptySpannableString(context) else label
        return SpannableStringBuilder().apply {
            append(yLabel)
            append(" ")
            append(isText)
            append(" ")
            append(value)
        }
    }

    private suspend fun handleDateValue(
        dateLabel: String,
        dateValue: String,
        dateGranularity: DateGranularity,
        isDateTime: Boolean
    ): Triple<CharSequence, Any, ZCRMComparator> {
        // An empty value or the literal ${EMPTY} token filters for empty with EQUAL and skips the
        // range lookup.
        if (dateValue.isEmpty() || dateValue == "\${EMPTY}") return Triple(getEmptySpannableString(context), "\${EMPTY}", ZCRMComparator.EQUAL)
        return when (dateGranularity) {
            // Period buckets cover a span of time, so they match BETWEEN the range bounds and use
            // the resolved caption.
            DateGranularity.DAY, DateGranularity.WEEK, DateGranularity.QUARTER, DateGranularity.FISCAL_WEEK, DateGranularity.FISCAL_QUARTER, DateGranularity.FISCAL_YEAR, DateGranularity.MONTH, DateGranularity.YEAR -> {
                val dateRange = getDateRange(dateLabel, dateValue, dateGranularity, isDateTime)
                return Triple(dateRange.first, dateRange.second, ZCRMComparator.BETWEEN)
            }

            // Month-of-year, day-of-month and any other granularity compare the raw value with
            // EQUAL and keep dateLabel as the caption.
            DateGranularity.MONTH_IN_YEAR, DateGranularity.DAY_IN_MONTH -> {
                Triple(dateLabel, dateValue, ZCRMComparator.EQUAL)
            }

            else -> {
                return Triple(dateLabel, dateValue, ZCRMComparator.EQUAL)
            }
        }
    }

    /**
     * Returns the criterion, the caption and, only for formula fields, the Formula that goes with
     * the criterion.
     */
    suspend fun execute(
        fieldAPIName: String,
        fieldDataType: String,
        fieldDisplayName: String,
        dateGranularity: DateGranularity?,
        fieldCustomType: CustomType?,
        formulaId: String?,
        dateLabel: String,
        dateValue: String
    ) : Triple<ZCRMQuery.Companion.ZCRMCriteria, CharSequence, ZCRMReport.Formula?> {
        return if (fieldCustomType == CustomType.FORMULA) {
            val field = formulaId.toString()
            // E.g. granularity MONTH and field Created_Time give MONTH(${Created_Time}).
            val apiName = "${dateGranularity}(\${${fieldAPIName}})"
            val comparator = ZCRMComparator.EQUAL
            // An empty value becomes the ${EMPTY} token, so empty buckets still get a criterion.
            val value = if (dateValue.isEmpty()) "\${EMPTY}" else dateValue
            val criteria = ZCRMQuery.Companion.ZCRMCriteria(field, comparator, value, CustomType.FORMULA)
            val formula = ZCRMReport.Formula(apiName, field, "number")
            Triple(criteria, getLabelBasedOnCriteria(context, fieldDisplayName, comparator.comparator, dateLabel), formula)
        }
        else if (!listOf("date", "datetime").contains(fieldDataType.lowercase()) && dateGranularity == null) {
            val comparator = ZCRMComparator.EQUAL
            val value = if (dateValue.isEmpty()) "\${EMPTY}" else dateValue
            val criteria = ZCRMQuery.Companion.ZCRMCriteria(fieldAPIName, comparator, value)
            Triple(criteria, getLabelBasedOnCriteria(context, fieldDisplayName, comparator.comparator, dateLabel), null)
        }
        else {
            // Date fields reach here even when granularity is null, and then the !! throws;
            // isDateTime is true only for "datetime", compared case-insensitively.
            val handledDateValue = handleDateValue(dateLabel, dateValue, dateGranularity!!, fieldDataType.lowercase() == "datetime")
            val criteria = ZCRMQuery.Companion.ZCRMCriteria(fieldAPIName, handledDateValue.third, handledDateValue.second)
            Triple(criteria, getLabelBasedOnCriteria(context, fieldDisplayName, handledDateValue.third.comparator, handledDateValue.first),null)
        }
    }
}
