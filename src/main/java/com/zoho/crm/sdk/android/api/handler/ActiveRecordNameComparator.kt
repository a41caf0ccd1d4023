package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction

// Orders records whose name is "false" after all others.
class ActiveRecordNameComparator<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        // Booleans compare false before true, so "false" names sort last; any other element type
        // throws ClassCastException.
        return compareValues(
            (first as ZCRMZiaPrediction.ActiveRecordData).name == "false",
            (second as ZCRMZiaPrediction.ActiveRecordData).name == "false"
        )
    }
}
