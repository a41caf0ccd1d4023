/*
 * Appends the fetched tags to the shared deals tag list and then leaves the dispatch group.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

internal class GetDealsTagsCallback(
    private val tagsList: Ref.ObjectRef<ArrayList<ZCRMTag>>,
    private val dispatchGroup: DispatchGroup
): DataCallback<BulkAPIResponse, List<ZCRMTag>> {
    override fun completed(response: BulkAPIResponse, tags: List<ZCRMTag>) {
        tagsList.element.addAll(tags)
        dispatchGroup.leave()
    }

    /**
     * The failure is logged and nothing else is recorded, so GetDealsRequestCallback sees it the
     * same as an unchanged tag list and carries on.
     */
    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dispatchGroup.leave()
    }
}
