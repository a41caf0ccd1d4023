/*
 * Holds one field condition made of a comparator and a value, plus an optional second comparator
 * and value.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

class AnnotatedCriteria private constructor() {
    var field: String = ""
    var comparator: String = ""
    var value: String = ""
    /**
     * Stays null unless the five-argument constructor is used, because the three-argument form
     * leaves both second fields unset.
     */
    var comparator2: String? = null
    var value2: String? = null

    constructor(field: String, comparator: String, value: String) : this() {
        this.field = field
        this.comparator = comparator
        this.value = value
    }

    constructor(
        field: String,
        comparator1: String,
        value1: String,
        comparator2: String,
        value2: String
    ) : this() {
        this.field = field
        this.comparator = comparator1
        this.value = value1
        this.comparator2 = comparator2
        this.value2 = value2
    }
}
