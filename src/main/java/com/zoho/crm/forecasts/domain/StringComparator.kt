/*
 * Orders strings naturally; compareValues sorts a null before any non-null string.
 */
package com.zoho.crm.forecasts.domain

class StringComparator : Comparator<String> {
    override fun compare(a: String?, b: String?) =
        compareValues(a, b)
}
