/*
 * Holds a display label, a mutable clickable flag defaulting to false, and an optional record
 * delegate.
 */
package com.zoho.crm.analyticslibrary.home.builder

import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate

internal class Cell(
    val displayLabel: CharSequence,
    var isClickable: Boolean = false,
    val recordDelegate: ZCRMRecordDelegate? = null,
)
