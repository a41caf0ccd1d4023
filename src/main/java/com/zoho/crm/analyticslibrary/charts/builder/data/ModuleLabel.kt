/*
 * Holds the display names of the current, deal, lead and contact modules together in one value.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

data class ModuleLabel(
    val currentModuleName: String,
    val currentModuleSingularName: String,
    val dealModuleName: String,
    val leadModuleName: String,
    val contactModuleName: String
)
