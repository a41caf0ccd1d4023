/*
 * Picks one column out of the per-column results map and reports it to a DataCallback, either as a
 * response with its records or as a failure.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class GetDealsResponseCallback(
    private val kanbanViewColumn: String,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>
): ResponseCallback<HashMap<String, Triple<BulkAPIResponse?, ArrayList<ZCRMRecord>?, ZCRMException?>>> {
    override fun completed(response: HashMap<String, Triple<BulkAPIResponse?, ArrayList<ZCRMRecord>?, ZCRMException?>>) {
        // A column counts as successful only when both the response and the record list are
        // present. For example, a triple of (response, null, exception) goes to the failure
        // branch.
        if (response[kanbanViewColumn]?.first != null && response[kanbanViewColumn]?.second != null) {
            dataCallback.completed(
                response[kanbanViewColumn]?.first!!,
                response[kanbanViewColumn]?.second!!
            )
        } else {
            // The failure branch requires the column to be in the map with an exception as the
            // triple's third element; otherwise the non-null assertion throws.
            ZCRMLogger.logError(response[kanbanViewColumn]?.third!!)
            dataCallback.failed(response[kanbanViewColumn]?.third!!)
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
