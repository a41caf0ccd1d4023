/*
 * Compares items by their ZCRMCriteria seqNo in ascending order; every item is cast, so
 * non-criteria items throw.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import com.zoho.crm.sdk.android.crud.ZCRMQuery
import java.util.Comparator

class EmailLabelSeqNoComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as ZCRMQuery.Companion.ZCRMCriteria).seqNo, (b as ZCRMQuery.Companion.ZCRMCriteria).seqNo)
}
