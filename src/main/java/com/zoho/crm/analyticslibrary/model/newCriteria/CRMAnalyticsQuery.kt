/*
 * Models an analytics filter as a tree: inner nodes join two subqueries with and/or, and leaves
 * compare one field against a raw value. Each kind of node has its own serializer. A leaf keeps
 * its value untyped and only sorts it into a Value when typedValue is read. typedValue picks a
 * private getter by the kind of the field, and most getters drop repeated entries.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Conversion between Group and Criteria and their wire form goes through
 * CRMAnalyticsQuerySerializer rather than the default sealed-class format.
 */
@Serializable(CRMAnalyticsQuerySerializer::class)
sealed class CRMAnalyticsQuery {

    /**
     * Each constant is written as the lowercase name in its SerialName, so NOT_EQUAL appears as
     * "not_equal".
     */
    @Serializable
    enum class Comparator {
        @SerialName("equal")
        EQUAL,

        @SerialName("not_equal")
        NOT_EQUAL,

        @SerialName("in")
        IN,

        @SerialName("not_in")
        NOT_IN,

        @SerialName("between")
        BETWEEN,

        @SerialName("contains")
        CONTAINS,

        @SerialName("less_equal")
        LESS_EQUAL,

        @SerialName("not_contains")
        NOT_CONTAINS
    }

    /**
     * Joins exactly two operands, so a chain of three conditions needs one Group nested inside
     * another.
     */
    @Serializable
    enum class GroupOperator {
        @SerialName("and")
        AND,

        @SerialName("or")
        OR
    }

    /**
     * Either operand may itself be a Group, so any query is a binary tree with Criteria at its
     * leaves.
     */
    @Serializable(CriteriaGroupSerializer::class)
    data class Group(val operand1: CRMAnalyticsQuery, val operand2: CRMAnalyticsQuery, val operator: GroupOperator) :
        CRMAnalyticsQuery()

    /**
     * value is held as Any, and its shape (string, map or list) is only interpreted through
     * typedValue.
     */
    @Serializable(CriteriaSerializer::class)
    data class Criteria(
        val comparator: Comparator,
        val field: Field? = null,
        val apiName: String? = null,
        val type: String? = null,
        val value: Any,
        @Transient
        val customType: CustomType? = null
    ) :
        CRMAnalyticsQuery() {

        /**
         * Every variant except UnknownType holds a list, and UnknownType holds the raw value as
         * text.
         */
        sealed class Value {
            data class SingleLine(val values: List<String>) : Value()
            data class Tag(val values: List<LookupInfo>) : Value()
            data class Lookup(val values: List<LookupInfo>) : Value()
            data class PickList(val values: List<String>) : Value()
            data class Date(val values: List<String>, val isDateTime: Boolean) : Value()
            data class ModuleLookup(val values: List<LookupInfo>) : Value()
            data class UnknownType(val value: String) : Value()

            /**
             * True when the wrapped list has no entries, or, for UnknownType, when its text has no
             * characters.
             */
            val isEmpty: Boolean
                get() = when (this) {
                    is SingleLine -> values.isEmpty()
                    is Tag -> values.isEmpty()
                    is Lookup -> values.isEmpty()
                    is PickList -> values.isEmpty()
                    is Date -> values.isEmpty()
                    is ModuleLookup -> values.isEmpty()
                    is UnknownType -> value.isEmpty()
                }
        }

        // Interprets the raw value according to the kind of the field.
        val typedValue: Value
            get() = when {
                // Branches are tried top to bottom, so a field flagged as both lookup and picklist
                // reads as Lookup. With no field, every branch fails and the result is UnknownType
                // of value.toString().
                this.field?.isLookupField == true -> Value.Lookup(getLookUpValues())
                this.field?.isPickListField == true -> Value.PickList(getPickListValues())
                // A date field becomes Date only for BETWEEN or EQUAL. With LESS_EQUAL it falls
                // through to the later checks and, failing those, to UnknownType.
                this.field?.isDateTimeField == true && comparator in listOf(Comparator.BETWEEN, Comparator.EQUAL) ->
                    Value.Date(getDateTimeValues(), this.field.dataType == Field.DataType.DateTime)

                this.field?.isTagField == true -> Value.Tag(getTagValues())
                this.field?.isSingleLineField == true -> Value.SingleLine(getSingleLineValues())
                this.field?.isModuleLookupField == true -> Value.ModuleLookup(getModuleLookupValues())

                else -> Value.UnknownType(value.toString())
            }

        /**
         * A list is read as strings with duplicates removed, a lone string becomes a one-item
         * list, and any other value yields an empty list.
         */
        private fun getDateTimeValues(): List<String> {
            return when (value) {
                is List<*> -> (value as List<String>).distinct()
                is String -> listOf(value).distinct()
                else -> emptyList()
            }
        }

        /**
         * A single map becomes one LookupInfo, and a list of maps becomes one LookupInfo per map
         * with repeats removed by LookupInfo equality. "id" and "name" are read with toString, so
         * an absent key yields the text "null".
         */
        private fun getLookUpValues(): List<LookupInfo> {
            return when (value) {
                is Map<*, *> -> listOf(
                    LookupInfo(
                        id = value["id"].toString(),
                        name = value["name"].toString()
                    )
                )

                is List<*> -> (value as List<Map<String, String>>).map { map ->
                    LookupInfo(
                        id = map["id"].toString(),
                        name = map["name"].toString()
                    )
                }.distinct()

                else -> emptyList()
            }
        }

        /**
         * Follows the same map and list rules as getLookUpValues, for module lookup fields.
         */
        private fun getModuleLookupValues(): List<LookupInfo> {
            return when (value) {
                is Map<*, *> -> listOf(
                    LookupInfo(
                        id = value["id"].toString(),
                        name = value["name"].toString()
                    )
                )

                is List<*> -> (value as List<Map<String, String>>).map { map ->
                    LookupInfo(
                        id = map["id"].toString(),
                        name = map["name"].toString()
                    )
                }.distinct()

                else -> emptyList()
            }
        }

        /**
         * Has no empty fallback: a lone string is wrapped as is, and any other value is cast to a
         * list of strings and deduplicated.
         */
        private fun getPickListValues(): List<String> {
            return when (value) {
                is String -> listOf(value)
                else -> (value as List<String>).distinct()
            }
        }

        /**
         * For example, ["a","a","b"] gives ["a","b"], "a" gives ["a"], and a number gives an empty
         * list.
         */
        private fun getSingleLineValues(): List<String> {
            return when (value) {
                is List<*> -> (value as List<String>).distinct()
                is String -> listOf(value).distinct()
                else -> emptyList()
            }
        }

        /**
         * Applies the map and list handling of getLookUpValues, producing the entries that
         * Value.Tag wraps.
         */
        private fun getTagValues(): List<LookupInfo> {
            return when (value) {
                is Map<*, *> -> listOf(
                    LookupInfo(
                        id = value["id"].toString(),
                        name = value["name"].toString()
                    )
                )

                is List<*> -> (value as List<Map<String, String>>).map { map ->
                    LookupInfo(
                        id = map["id"].toString(),
                        name = map["name"].toString()
                    )
                }.distinct()

                else -> emptyList()
            }
        }
    }
}
