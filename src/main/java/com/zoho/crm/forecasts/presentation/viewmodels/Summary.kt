/*
 * Value types holding creation details and optional modification details as by/on/at strings, with
 * optional criteria rows and a pattern string.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

data class Summary(
    val createdActionInfo: ActionInfo,
    val modifiedActionInfo: ActionInfo?,
    val criteria: List<CriteriaRow>?,
    val criteriaPattern: String?
) {
    data class ActionInfo(
        val by: String,
        val on: String,
        val at: String,
    )

    data class CriteriaRow(
        val fieldLabel: String,
        val comparator: String?,
        val value: String?,
    )
}
