/*
 * A thin factory for ZCRMCriteria. Each comparison method wraps one field, comparator and value,
 * and and/or join two criteria. They return the first argument, so calls can be nested inside one
 * another.
 */
package com.zoho.crm.forecasts.domain.utils

import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMQuery

object ZCRMCriteriaHelper {

    // Appends criteria to base in place and returns base
    fun and(base: ZCRMQuery.Companion.ZCRMCriteria, criteria: ZCRMQuery.Companion.ZCRMCriteria): ZCRMQuery.Companion.ZCRMCriteria{
        // Whatever base.and returns is discarded, so the join has to take effect on base itself.
        base.and(criteria)
        return base
    }

    /**
     * Mirrors and: the value returned by base.or is dropped, and the same base object comes back.
     */
    fun or(base: ZCRMQuery.Companion.ZCRMCriteria, criteria: ZCRMQuery.Companion.ZCRMCriteria): ZCRMQuery.Companion.ZCRMCriteria{
        base.or(criteria)
        return base
    }

    /**
     * The value goes to the SDK as given, without checks or conversion; the same holds for every
     * comparison method here.
     */
    fun between(field: String, any: Any): ZCRMQuery.Companion.ZCRMCriteria{
        return ZCRMQuery.Companion.ZCRMCriteria(field, ZCRMComparator.BETWEEN, any)
    }

    fun contains(field: String, any: Any): ZCRMQuery.Companion.ZCRMCriteria {
        return ZCRMQuery.Companion.ZCRMCriteria(field, ZCRMComparator.CONTAINS, any)
    }

    fun equal(field: String, any: Any): ZCRMQuery.Companion.ZCRMCriteria{
        return ZCRMQuery.Companion.ZCRMCriteria(field, ZCRMComparator.EQUAL, any)
    }

    /**
     * Backticks are needed because in is a Kotlin keyword. Callers in the territory helper pass a
     * List<String> as the value.
     */
    fun `in`(field: String, any: Any): ZCRMQuery.Companion.ZCRMCriteria {
        return ZCRMQuery.Companion.ZCRMCriteria(field, ZCRMComparator.IN, any)
    }

    fun notEqual(field: String, any: Any): ZCRMQuery.Companion.ZCRMCriteria{
        return ZCRMQuery.Companion.ZCRMCriteria(field, ZCRMComparator.NOT_EQUAL, any)
    }

    fun notIn(field: String, any: Any): ZCRMQuery.Companion.ZCRMCriteria {
        return ZCRMQuery.Companion.ZCRMCriteria(field, ZCRMComparator.NOT_IN, any)
    }
}
