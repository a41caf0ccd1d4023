/*
 * Immutable value pairing a section and column title with a label and optional id.
 */
package com.zoho.crm.charts.zcrmvtable.view

data class ZCRMVTableCell constructor(
        val section: CharSequence,
        val zcrmTableTitle: ZCRMVTableTitle,
        val label: CharSequence,
        val id: String? = null
)
