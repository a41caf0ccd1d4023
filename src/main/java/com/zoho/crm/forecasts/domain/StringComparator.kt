package com.zoho.crm.forecasts.domain

/**
 * Natural string order; null sorts before any string, and two nulls compare equal.
 */
class StringComparator : Comparator<String> {
    override fun compare(p0: String?, p1: String?) =
        compareValues(p0, p1)
}
