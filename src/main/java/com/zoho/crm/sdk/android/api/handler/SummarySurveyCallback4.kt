/*
 * When surveys are fetched, this gives each related criterion of the parent criteria the name of
 * the survey whose id equals the criterion's value. It then leaves the dispatch group. On failure
 * it only leaves the group.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZSurvey
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class SummarySurveyCallback4(
    private val parentCriteria: ZCRMQuery.Companion.ZCRMCriteria,
    private val dispatchGroup: DispatchGroup
) : DataCallback<BulkAPIResponse, List<ZSurvey>> {

    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZSurvey>) {
        for (child in parentCriteria.relatedCriteria) {
            // Errors while handling one criterion are ignored, so later criteria are still
            // processed and leave() is still reached.
            try {
                // The value's text is parsed as a Long: "7" matches survey id 7, and text that is
                // not a number matches nothing. If several surveys match, the first one's name is
                // used.
                val filteredSurveys = zcrmentity.filter { it.id == child.value.toString().toLongOrNull() }
                val sortedNames = filteredSurveys.map { it.name }

                if (sortedNames.isNotEmpty()) {
                    child.displayName = sortedNames[0]
                }

            } catch (_: Exception) {

            }
        }

        dispatchGroup.leave()
    }

    override fun failed(exception: ZCRMException) {
        dispatchGroup.leave()
    }

}
