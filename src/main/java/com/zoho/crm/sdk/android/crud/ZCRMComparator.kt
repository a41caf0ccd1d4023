package com.zoho.crm.sdk.android.crud

import java.util.Locale

/** Criteria comparators; toString gives the name the API takes, e.g. GREATER_EQUAL -> "greater_equal". */
enum class ZCRMComparator {
    EQUAL, NOT_EQUAL, GREATER_THAN, GREATER_EQUAL, LESS_THAN, LESS_EQUAL, BETWEEN, IN, NOT_IN, CONTAINS, STARTS_WITH;

    override fun toString(): String = name.lowercase(Locale.ENGLISH)

    /** The name the API takes, e.g. BETWEEN -> "between" (same as toString()). */
    val comparator: String
        get() = toString()
}
