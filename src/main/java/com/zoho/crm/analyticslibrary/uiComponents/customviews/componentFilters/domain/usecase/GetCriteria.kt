/*
 * Turns a map of filter fields and their chosen values into a list of query criteria, each holding
 * a comparator, a field and a JSON value. execute walks the map, skips null values and asks
 * getValuesAsJson for a comparator and JSON value per entry. When getValuesAsJson returns null for
 * an entry, nothing is added for that field. Dates are written with getISODate or getISOTimeStamp,
 * depending on whether the value carries a time of day. No state is kept between calls.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.domain.usecase

import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.model.newCriteria.LookupInfo
import com.zoho.crm.analyticslibrary.model.newCriteria.json
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.FilterDateType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.toFilterDateType
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

internal class GetCriteria {

    /**
     * The yyyy-MM-dd pattern keeps only the calendar's day and drops its time. A new formatter is
     * built on each call.
     */
    private fun getISODate(calendar: Calendar): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    }

    /**
     * The Z pattern writes the offset without a colon, for example "+0530". A new formatter is
     * built per call, using the US locale and the default time zone.
     */
    private fun getISOTimeStamp(calendar: Calendar): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(calendar.time)
    }

    /**
     * The comparator starts as EQUAL. Only date ranges, specific dates with a time, and
     * single-line text change it. A null result means an empty list of values, and execute then
     * leaves the field out.
     */
    private fun getValuesAsJson(criteriaValue: CRMAnalyticsQuery.Criteria.Value): Pair<CRMAnalyticsQuery.Comparator, JsonElement>? {
        var comparator = CRMAnalyticsQuery.Comparator.EQUAL
        val jsonValue = when (criteriaValue) {
            is CRMAnalyticsQuery.Criteria.Value.Date -> {
                when (val dateType = criteriaValue.toFilterDateType()) {
                    is FilterDateType.DateRange -> {
                        // Every date range is sent as BETWEEN, whether or not it carries a time.
                        comparator = CRMAnalyticsQuery.Comparator.BETWEEN
                        // Each calendar in the range is formatted on its own. The date-time flag
                        // picks the timestamp or the date-only form for every entry alike.
                        dateType.value.map {
                            if (criteriaValue.isDateTime) getISOTimeStamp(it) else getISODate(it)
                        }.takeIf { it.isNotEmpty() }?.let {
                            // Two formatted bounds become a JSON array of two strings. A single
                            // entry is sent as a plain string rather than a one-item array.
                            if (it.size > 1) {
                                JsonArray(it.map { JsonPrimitive(it) })
                            } else {
                                JsonPrimitive(it[0])
                            }
                        } ?: return null
                    }
                    is FilterDateType.Last -> JsonPrimitive(dateType.value)
                    is FilterDateType.SpecificDate -> {
                        // A specific date with a time is sent as BETWEEN. A date-only value keeps
                        // EQUAL.
                        if (criteriaValue.isDateTime) {
                            comparator = CRMAnalyticsQuery.Comparator.BETWEEN
                        }
                        dateType.value.map {
                            if (criteriaValue.isDateTime) getISOTimeStamp(it) else getISODate(it)
                        }.takeIf { it.isNotEmpty() }?.let {
                            if (it.size > 1) {
                                JsonArray(it.map { JsonPrimitive(it) })
                            } else {
                                JsonPrimitive(it[0])
                            }
                        } ?: return null
                    }
                    is FilterDateType.ThisFiscalYear -> JsonPrimitive(dateType.value)
                    is FilterDateType.ThisMonth -> JsonPrimitive(dateType.value)
                    is FilterDateType.ThisQuarter -> JsonPrimitive(dateType.value)
                    is FilterDateType.ThisWeek -> JsonPrimitive(dateType.value)
                    is FilterDateType.ThisYear -> JsonPrimitive(dateType.value)
                    is FilterDateType.Today -> JsonPrimitive(dateType.value)
                }
            }
            is CRMAnalyticsQuery.Criteria.Value.Lookup -> {
                // Each lookup entry is encoded as a JSON object through LookupInfo's serializer.
                // An empty list returns null from the whole method.
                criteriaValue.values.map {
                    json.encodeToJsonElement(LookupInfo.serializer(), it)
                }.takeIf { it.isNotEmpty() }?.let {
                    JsonArray(it)
                } ?: return null
            }
            is CRMAnalyticsQuery.Criteria.Value.ModuleLookup -> {
                criteriaValue.values.map {
                    json.encodeToJsonElement(LookupInfo.serializer(), it)
                }.takeIf { it.isNotEmpty() }?.let {
                    JsonArray(it)
                } ?: return null
            }
            is CRMAnalyticsQuery.Criteria.Value.PickList -> {
                // Picklist values always go out as an array, even when only one value is chosen,
                // and keep the EQUAL comparator.
                criteriaValue.values.takeIf { it.isNotEmpty() }?.let {
                    JsonArray(it.map { JsonPrimitive(it) })
                } ?: return null
            }
            is CRMAnalyticsQuery.Criteria.Value.SingleLine -> {
                comparator = CRMAnalyticsQuery.Comparator.CONTAINS
                // Text is matched with CONTAINS and each value is trimmed, so "  abc " is sent as
                // "abc". One value becomes a string and several become an array.
                criteriaValue.values.takeIf { it.isNotEmpty() }?.let {
                    if (it.size > 1) {
                        JsonArray(it.map { JsonPrimitive(it.trim()) })
                    } else {
                        JsonPrimitive(it[0].trim())
                    }
                } ?: return null
            }
            is CRMAnalyticsQuery.Criteria.Value.Tag -> {
                // Tags skip the emptiness check, so an empty tag list still produces a criterion
                // whose value is an empty JSON array.
                JsonArray(criteriaValue.values.map {
                    json.encodeToJsonElement(LookupInfo.serializer(), it)
                })
            }
            is CRMAnalyticsQuery.Criteria.Value.UnknownType -> JsonPrimitive(criteriaValue.value)
        }
        return Pair(comparator, jsonValue)
    }

    /**
     * Output order follows the HashMap's iteration order, not the order in which fields were
     * added.
     */
    fun execute(criteriaMap: HashMap<Field, CRMAnalyticsQuery.Criteria.Value?>): List<CRMAnalyticsQuery.Criteria> {
        val list = mutableListOf<CRMAnalyticsQuery.Criteria>()
        criteriaMap.forEach { (field, value) ->
            if (value != null) {
                // An entry whose value is null, or whose conversion returns null, adds nothing to
                // the list.
                getValuesAsJson(value)?.let {
                    val comparator = it.first
                    val jsonValue = it.second
                    list.add(
                        CRMAnalyticsQuery.Criteria(
                            comparator = comparator,
                            // Lookup fields are sent with only their id and API name
                            field = if (field.dataType == Field.DataType.Lookup) Field(
                                field.id,
                                field.apiName
                            ) else field,
                            value = jsonValue
                        )
                    )
                }
            }
        }
        // When every entry is skipped, an empty list is returned.
        return list
    }

}
