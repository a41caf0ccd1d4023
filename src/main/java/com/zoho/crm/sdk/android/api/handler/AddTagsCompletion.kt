/*
 * Finishes an add-tags flow once the records request and the tag lookup have both written their
 * results into shared Ref holders. On success it copies the tag details the server sent back for
 * each successful record onto the matching record, then passes the response and records to
 * dataCallback. If an exception was stored, it goes to dataCallback.failed instead.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.crud.ZCRMTagDelegate
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.common.CommonUtil
import kotlin.jvm.internal.Ref
import java.util.ArrayList

/**
 * invoke reads the three Ref holders directly, so it must run only after the callbacks that fill
 * them have finished.
 */
internal class AddTagsCompletion (private val entityException: Ref.ObjectRef<ZCRMException?>,
                                  private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
                                  private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>,
                                  private val records: List<ZCRMRecord>,
                                  private val handler: MassEntityAPIHandler,
                                  private val tagsList: Ref.ObjectRef<List<ZCRMTag>>
): () -> Unit {
    override fun invoke() {
        if (entityException.element == null) {
            recordsResponse.element?.let { result ->
                run {
                    val entityResponses = result.entityResponses
                    if (entityResponses != null) {
                        // Position decides which entries belong together: entity response i,
                        // element i of the JSON array under handler.jsonRootKey, and records[i]
                        // are treated as the same record. With codes SUCCESS, ERROR, SUCCESS, only
                        // records 0 and 2 get new tags, and record 1 keeps whatever tags it had.
                        for (index in 0 until entityResponses.size) {
                            // Copy the tags returned for each successful record onto that record
                            if (entityResponses[index].code == "SUCCESS") {
                                val tagsArr = result.responseJSON.getJSONArray(handler.jsonRootKey)
                                    .getJSONObject(index).getJSONObject("details").getJSONArray("tags")
                                val tagNames: ArrayList<String> = ArrayList()
                                val tags: ArrayList<ZCRMTagDelegate> = ArrayList()
                                // getTagsArray fills tagNames and tags from the JSON array, using
                                // a map built from tagsList; the map is built again for each
                                // successful record.
                                EntityAPIHandler(handler.module.apiName).getTagsArray(
                                    tagsArr,
                                    CommonUtil.getTagVstagNameMap(tagsList.element),
                                    tagNames,
                                    tags
                                )
                                records[index].setTags(tagNames)
                                records[index].setAssociatedTags(tags)
                            }
                        }
                    }
                    // This is called once after the loop, even when some records failed or
                    // entityResponses is null, so each record's outcome has to be read from the
                    // response.
                    dataCallback.completed(recordsResponse.element!!, records)
                }
            }
        } else {
            dataCallback.failed(entityException.element!!)
        }
    }
}
