/*
 * Stores the fetched tag list for the add-tags flow in the shared holder, replacing its value, and
 * then leaves the dispatch group.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

internal class AddTagsTagsCallback(
    private val tagsList: Ref.ObjectRef<List<ZCRMTag>>,
    private val dispatchGroup: DispatchGroup): DataCallback<BulkAPIResponse, List<ZCRMTag>> {
    override fun completed(response: BulkAPIResponse, tags: List<ZCRMTag>) {
        tagsList.element = tags
        dispatchGroup.leave()
    }

    /**
     * A failed tag lookup is only logged. No exception is recorded, so the holder keeps the list
     * it already had and the flow continues.
     */
    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dispatchGroup.leave()
    }
}
