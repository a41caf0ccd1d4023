/*
 * Collects the records response for one kanban column. On success the response is stored in
 * apiResponses under the column name; on failure the exception is stored in the shared map under
 * that same key. Both paths leave the dispatch group.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

/**
 * Several instances can share apiResponses and the exception map, and each one writes only under
 * its own column key.
 */
internal class GetAllStageRecordsCallback(
    private val apiResponses: HashMap<String, BulkAPIResponse>,
    private val column: String,
    private val dispatchGroup: DispatchGroup,
    private val entityException: Ref.ObjectRef<MutableMap<String, Any?>>
): ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        apiResponses[column] = response
        dispatchGroup.leave()
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        entityException.element[column] = exception
        dispatchGroup.leave()
    }
}
