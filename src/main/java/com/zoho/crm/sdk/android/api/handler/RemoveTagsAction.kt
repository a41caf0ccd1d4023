/*
 * Finishes a bulk tag removal once the removal response and the tag list have been put into shared
 * Ref holders by RemoveTagsResponseCallback and RemoveTagsDataCallback. For each successful entry,
 * it reads the tags listed in the response details and writes them back onto the matching record.
 * It then passes the response and the records to dataCallback.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.crud.ZCRMTagDelegate
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal class RemoveTagsAction (private val entityException: Ref.ObjectRef<ZCRMException?>, private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>, private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>, private val records: List<ZCRMRecord>, private val handler: MassEntityAPIHandler, private val tagsList: Ref.ObjectRef<List<ZCRMTag>?>): () -> Unit {
    /**
     * Runs after the group empties. When the remove call stored an exception, dataCallback fails
     * with it; when no response arrived, dataCallback is not called.
     */
    override fun invoke() {
        if (entityException.element == null) {
            recordsResponse.element?.let {
                val entityResponses = it.entityResponses
                if (entityResponses != null) {
                    for (index in 0 until entityResponses.size) {
                        // The same index is used for the response's root array and for records, so
                        // all three must be in the same order. For example, with three records
                        // where entry 1 fails, records[1] keeps the tags it already had.
                        if (entityResponses[index].code == "SUCCESS") {
                            val tagNames = ArrayList<String>()
                            val associatedTags = ArrayList<ZCRMTagDelegate>()
                            // tags are taken from the details of this record's entry in the response
                            val tagsJSON = it.responseJSON.getJSONArray(handler.getJsonRootKey()).getJSONObject(index)
                                .getJSONObject("details").getJSONArray("tags")
                            // getTagsArray fills tagNames and associatedTags from the JSON, using
                            // the name map built from tagsList. That list can still be null when
                            // the tag fetch failed, because RemoveTagsDataCallback only logs that
                            // failure.
                            EntityAPIHandler(handler.module.apiName).getTagsArray(
                                tagsJSON,
                                CommonUtil.getTagVstagNameMap(tagsList.element),
                                tagNames,
                                associatedTags
                            )
                            records[index].tags = tagNames
                            records[index].associatedTags = associatedTags
                        }
                    }
                }
                dataCallback.completed(it, records)
            }
        } else {
            dataCallback.failed(entityException.element!!)
        }
    }
}
