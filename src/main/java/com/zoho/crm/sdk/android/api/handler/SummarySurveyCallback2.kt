/*
 * Once the survey list arrives, this labels each related criterion of the parent criteria with the
 * name of the survey whose id matches the criterion's value. It then leaves the dispatch group. A
 * failure only leaves the group.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZSurvey
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class SummarySurveyCallback2(
    private val parentCriteria: ZCRMQuery.Companion.ZCRMCriteria,
    private val dispatchGroup: DispatchGroup
) : DataCallback<BulkAPIResponse, List<ZSurvey>> {

    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZSurvey>) {
        for (child in parentCriteria.relatedCriteria) {
            // An exception for one criterion is swallowed, so the rest are still labelled and the
            // group is still left.
            try {
                // The value is compared as text parsed to Long: "42" matches survey id 42, while a
                // non-numeric value gives null and matches no survey.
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
