/*
 * Converts one CRM query criterion into two display strings for a filter summary: a localized
 * comparator label and a readable value. getComparatorLabelWithValue maps the comparator to a
 * resource string or symbol, then calls getValue. getValue translates placeholder tokens,
 * booleans, lists, JSON values and raw field values, and may also return a label that takes the
 * place of the comparator label. Date and datetime values are reformatted with the formats held by
 * the ZCRMAnalyticsSDK singleton, and currency values go through the injected CurrencyFormatter.
 * JSON arrays are rendered by calling getValue on each element in turn.
 */
package com.zoho.crm.analytics.utils.domain

import android.content.Context
import com.zoho.crm.analytics.utils.extensions.second
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * The currencyFormatter is consulted only when a field is given and its data type is "currency";
 * every other path uses Android resources or plain text.
 */
class ZCRMCriteriaStringBuilder constructor(private val currencyFormatter: CurrencyFormatter) {
    /**
     * Returns Pair(label, value), which is the reverse of the order getValue uses. For example,
     * comparator "not_equal" with value "${EMPTY}" starts with the label from R.string.isnt.
     * getValue then supplies R.string.zcrma_is_not, so the result is that label paired with
     * R.string.zcrma_empty.
     */
    fun getComparatorLabelWithValue(context: Context, criteria: ZCRMQuery.Companion.ZCRMCriteria, field: ZCRMField? = null):
            Pair<String?, String?> {
        // Comparators not listed here get an empty label, not null, so the result's label is null
        // only if getValue were to return a null override together with a null title, which this
        // code never produces.
        val title = when (criteria.comparator) {
            "equals", "equal" -> {
                context.getString(R.string.zcrma_is)
            }
            "not_equal" -> {
                context.getString(R.string.isnt)
            }
            "in" -> {
                context.getString(R.string.in_camel)
            }
            "between" -> {
                context.getString(R.string.between)
            }
            "not_between" -> {
                context.getString(R.string.not_between)
            }
            "contains" -> {
                context.getString(R.string.contains)
            }
            "not_contains" -> {
                context.getString(R.string.doesnt_contain)
            }
            "starts_with" -> {
                context.getString(R.string.starts_with)
            }
            "ends_with" -> {
                context.getString(R.string.ends_with)
            }
            "less_equal" -> {
                "<="
            }
            "less_than" -> {
                "<"
            }
            "greater_than" -> {
                ">"
            }
            "greater_equal" -> {
                ">="
            }
            "like" -> {
                context.getString(R.string.like)
            }
            "not_like" -> {
                context.getString(R.string.unlike)
            }
            else -> {
                ""
            }
        }
        // getValue returns (display value, override label); the override stays null unless the
        // value itself implies a wording.
        val valuePair = getValue(context, field, criteria.comparator, criteria.value)
        // The elvis operator checks only for null, so an empty-string override (set for ${OPEN},
        // ${CLOSEDWON} and ${CLOSEDLOST}) still wins and blanks the comparator label.
        return Pair(valuePair.second ?: title, valuePair.first)
    }

    // Returns the display value and, when the value implies one, a label that replaces the comparator label.
    private fun getValue(context: Context, field: ZCRMField?, comparator: String, criteriaValue: Any?): Pair<String?, String?> {
        // Stays null unless a branch below sets it; null means the caller keeps its own comparator
        // label.
        var comparatorSuffix: String? = null
        // The when compares with equals on Any?, so a token matches only a String equal to it
        // exactly; the backslash stops Kotlin from treating ${...} as a string template.
        val value = when (criteriaValue) {
            "\${EMPTY}" -> {
                // For "${EMPTY}", only equality comparators get an "is" or "is not" label; any
                // other comparator keeps its own label next to the word empty.
                comparatorSuffix = when (comparator) {
                    "equals", "equal" -> {
                        context.getString(R.string.zcrma_is)
                    }
                    "not_equal" -> {
                        context.getString(R.string.zcrma_is_not)
                    }
                    else -> {
                        null
                    }
                }
                context.getString(R.string.zcrma_empty)
            }
            "\${NOTEMPTY}" -> {
                context.getString(R.string.not_empty)
            }
            "\${TODAY}" -> {
                context.getString(R.string.today)
            }
            "\${TOMORROW}" -> {
                context.getString(R.string.tomorrow)
            }
            "\${TOMORROWPLUS}" -> {
                context.getString(R.string.starting_tomorrow)
            }
            "\${YESTERDAY}" -> {
                context.getString(R.string.yesterday)
            }
            "\${YESTERDAYMINUS}" -> {
                context.getString(R.string.till_yesterday)
            }
            "\${LASTMONTH}" -> {
                context.getString(R.string.zcrma_previous_month)
            }
            "\${THISMONTH}" -> {
                context.getString(R.string.current_month)
            }
            "\${NEXTMONTH}" -> {
                context.getString(R.string.next_month)
            }
            "\${LASTWEEK}" -> {
                context.getString(R.string.zcrma_last_week)
            }
            "\${THISWEEK}" -> {
                context.getString(R.string.current_week)
            }
            "\${PREVIOUSMONTH}" -> {
                context.getString(R.string.previous_month)
            }
            "\${PREVIOUSWEEK}" -> {
                context.getString(R.string.last_week)
            }
            "\${NEXTWEEK}" -> {
                context.getString(R.string.next_week)
            }
            "\${THISYEAR}" -> {
                context.getString(R.string.current_year)
            }
            "\${THISFY}" -> {
                context.getString(R.string.current_fy)
            }
            "\${THISFQ}" -> {
                context.getString(R.string.current_fq)
            }
            "\${LASTYEAR}" -> {
                context.getString(R.string.last_year)
            }
            "\${PREVFY}" -> {
                context.getString(R.string.previous_fy)
            }
            "\${PREVFQ}" -> {
                context.getString(R.string.previous_fq)
            }
            "\${NEXTYEAR}" -> {
                context.getString(R.string.next_year)
            }
            "\${NEXTFY}" -> {
                context.getString(R.string.next_fy)
            }
            "\${NEXTFQ}" -> {
                context.getString(R.string.next_fq)
            }
            "\${OPEN}" -> {
                // An empty override makes the pipeline state stand alone, with no comparator label
                // shown before it.
                comparatorSuffix = ""
                context.getString(R.string.open)
            }
            "\${CLOSEDWON}" -> {
                comparatorSuffix = ""
                context.getString(R.string.won)
            }
            "\${CLOSEDLOST}" -> {
                comparatorSuffix = ""
                context.getString(R.string.lost)
            }
            "\${Calls.Call Status.Scheduled}" -> {
                context.getString(R.string.scheduled)
            }
            "\${Calls.Call Status.Attended Dialled}" -> {
                context.getString(R.string.attended_dialed)
            }
            "\${Calls.Call Status.Unattended Dialled}" -> {
                context.getString(R.string.unattended_dialed)
            }
            "\${Calls.Call Status.Overdue}" -> {
                context.getString(R.string.overdue)
            }
            "\${Calls.Call Status.Cancelled}" -> {
                context.getString(R.string.cancelled)
            }
            "\${Calls.Call Status.Received}" -> {
                context.getString(R.string.received)
            }
            "\${Calls.Call Status.Missed}" -> {
                context.getString(R.string.missed)
            }
            // These branches match Boolean values only; the strings "true" and "false" fall
            // through to the else branch and are shown as typed. The label is forced to "is" for
            // either value.
            false -> {
                comparatorSuffix = context.getString(R.string.zcrma_is)
                context.getString(R.string.not_selected)
            }
            true -> {
                comparatorSuffix = context.getString(R.string.zcrma_is)
                context.getString(R.string.selected)
            }
            else -> {
                when (criteriaValue) {
                    is ArrayList<*> -> {
                        // A two-element list is treated as a datetime range when its first
                        // element's text contains "T"; only the first element is checked. Both
                        // ends are formatted with a fixed English pattern and joined with a
                        // localized "and".
                        if (criteriaValue.size == 2 && criteriaValue.first().toString().contains("T")) {
                            val fromDate = CommonUtil.getFormattedTime(
                                criteriaValue.first().toString(), "MMM d, yyyy hh:mm a", Locale.ENGLISH
                            )
                            val toDate = CommonUtil.getFormattedTime(
                                criteriaValue.second().toString(), "MMM d, yyyy hh:mm a", Locale.ENGLISH
                            )
                            "$fromDate ${context.getString(R.string.zcrma_and)} $toDate"
                        } else {
                            // Any other list is joined with ", ", so [a, b, c] becomes "a, b, c"
                            // and an empty list becomes an empty string; elements are shown by
                            // their toString, not translated.
                            var valueString = ""
                            criteriaValue.forEachIndexed { index, value ->
                                valueString += value
                                if (index != criteriaValue.size - 1) {
                                    valueString += ", "
                                }
                            }
                            valueString
                        }
                    }
                    is JSONObject -> {
                        // A JSON object is shown by its "name" key, or as an empty string when
                        // that key is absent.
                        criteriaValue.optString("name", "")
                    }
                    is JSONArray -> {
                        // Each array element is rendered by a recursive getValue call with the
                        // same field and comparator, so tokens and dates inside the array are
                        // translated too. Any override label an element produces is discarded;
                        // only the value part is kept.
                        var valueString = ""
                        for (index in 0 until criteriaValue.length()) {
                            val value = criteriaValue[index]
                            valueString += "${getValue(context, field, comparator, value).first}, "
                        }
                        // Removes the separator added after the last element, so [x, y] becomes
                        // "x, y" and an empty array becomes an empty string.
                        valueString.removeSuffix(", ")
                    }
                    else -> {
                        val dateValue = when {
                            // The presence check here omits the "+", but the split uses
                            // "${DUEINDAYS}+". A value such as "${DUEINDAYS}+5" splits into ["",
                            // "5"] and shows "5" with the label "=". If the "+" is absent, the
                            // split yields one piece and the value becomes an empty string.
                            criteriaValue.toString().contains("\${DUEINDAYS}") -> {
                                val dartPaymentDueValueSplit = criteriaValue.toString().split("\${DUEINDAYS}+")
                                comparatorSuffix = "="
                                if (dartPaymentDueValueSplit.size == 2) {
                                    dartPaymentDueValueSplit.second()
                                } else {
                                    ""
                                }
                            }
                            // Relative-age tokens carry their count after the "+"; for example
                            // "${AGEINDAYS}+3" puts 3 into the zcrma_in_the_previous_days resource
                            // string, with "=" as the label.
                            criteriaValue.toString().contains("\${AGEINDAYS}+") -> {
                                val dartPaymentDueValueSplit = criteriaValue.toString().split("\${AGEINDAYS}+")
                                comparatorSuffix = "="
                                if (dartPaymentDueValueSplit.size == 2) {
                                    context.getString(
                                        R.string.zcrma_in_the_previous_days,
                                        dartPaymentDueValueSplit.second()
                                    )
                                } else {
                                    ""
                                }
                            }
                            criteriaValue.toString().contains("\${AGEINWEEKS}+") -> {
                                val dartPaymentDueValueSplit = criteriaValue.toString().split("\${AGEINWEEKS}+")
                                comparatorSuffix = "="
                                if (dartPaymentDueValueSplit.size == 2) {
                                    context.getString(
                                        R.string.zcrma_in_the_previous_weeks,
                                        dartPaymentDueValueSplit.second()
                                    )
                                } else {
                                    ""
                                }
                            }
                            criteriaValue.toString().contains("\${AGEINMONTHS}+") -> {
                                val dartPaymentDueValueSplit = criteriaValue.toString().split("\${AGEINMONTHS}+")
                                comparatorSuffix = "="
                                if (dartPaymentDueValueSplit.size == 2) {
                                    context.getString(
                                        R.string.zcrma_in_the_previous_months,
                                        dartPaymentDueValueSplit.second()
                                    )
                                } else {
                                    ""
                                }
                            }
                            else -> {
                                // Null here means no relative-age or due token was found, so
                                // formatting falls through to the field-based rules below.
                                null
                            }
                        }
                        when {
                            dateValue != null -> {
                                dateValue
                            }
                            else -> {
                                // A null criteriaValue also reaches this point and becomes the
                                // text "null", because toString is called on the nullable value.
                                val strCriteriaValue = criteriaValue.toString()
                                when {
                                    // Raw values are reformatted only when the caller passed a
                                    // field; otherwise they are shown as text.
                                    field != null -> {
                                        when (field.dataType) {
                                            "date" -> {
                                                // Expects a value in yyyy-MM-dd form and re-renders
                                                // it in the SDK's configured date format.
                                                // SimpleDateFormat.parse throws ParseException on
                                                // unparseable text, and that exception leaves this
                                                // method.
                                                val dateFormat = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat()
                                                val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                                val outputFormat: DateFormat = SimpleDateFormat(dateFormat, Locale.ENGLISH)
                                                val date: Date = inputFormat.parse(strCriteriaValue)!!
                                                outputFormat.format(date)
                                            }
                                            "datetime" -> {
                                                // The output pattern is the configured date format
                                                // and time format joined by one space. The input
                                                // must be ISO-style with a zone offset (XXX), for
                                                // example one ending in +05:30 or Z.
                                                val dateTimeFormat = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat() +
                                                        " " + ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getTimeFormat()
                                                val inputFormat: DateFormat =
                                                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH)
                                                val outputFormat: DateFormat = SimpleDateFormat(dateTimeFormat, Locale.ENGLISH)
                                                val date: Date = inputFormat.parse(strCriteriaValue)!!
                                                outputFormat.format(date)
                                            }
                                            "currency" -> {
                                                // Text that does not parse as a Double is shown
                                                // unchanged rather than passed to the formatter.
                                                strCriteriaValue.toDoubleOrNull()?.let { doubleValue ->
                                                    currencyFormatter.format(doubleValue)
                                                } ?: run {
                                                    strCriteriaValue
                                                }
                                            }
                                            else -> {
                                                strCriteriaValue
                                            }
                                        }
                                    }
                                    else -> {
                                        strCriteriaValue
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The first element is the display value and the second is the optional label override,
        // which getComparatorLabelWithValue swaps into (label, value) order.
        return Pair(value, comparatorSuffix)
    }

    /**
     * Declared as a fun interface so callers can supply the formatting as a lambda; it receives
     * the already-parsed numeric amount.
     */
    fun interface CurrencyFormatter {
        fun format(value: Double): String
    }
}
