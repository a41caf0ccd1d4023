/*
 * Stores the fetched tag list for the get-records flow in a nullable holder, replacing its value,
 * and then leaves the dispatch group.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

internal class GetRecordsTagsCallback(
    private val tagsList: Ref.ObjectRef<List<ZCRMTag>?>,
    private val dispatchGroup: DispatchGroup): DataCallback<BulkAPIResponse, List<ZCRMTag>> {
    override fun completed(response: BulkAPIResponse, tags: List<ZCRMTag>) {
        tagsList.element = tags
        dispatchGroup.leave()
    }

    /**
     * The failure is only logged and the holder keeps its earlier value, which can be null, so
     * code that reads it must handle a missing tag list.
     */
    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dispatchGroup.leave()
    }
}
