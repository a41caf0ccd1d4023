/*
 * Forwards a delete-attachment result to the caller's callback. Before that, it removes the
 * attachment with the matching id from the given note's attachments when both the note and the
 * list are non-null. Failures go to ZCRMLogger.logError and then onward.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMNote
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

internal class DeleteAttachmentResponseCallback(
    private val zcrmNote: ZCRMNote?,
    private val responseCallback: ResponseCallback<APIResponse>,
    private val attachmentId: Long
) : ResponseCallback<APIResponse> {

    override fun completed(response: APIResponse) {
        // Drop the deleted attachment from the locally cached note
        zcrmNote?.attachments?.let { attachments ->
            for (index in attachments.indices) {
                if (attachmentId == attachments[index].id) {
                    attachments.removeAt(index)
                    // The break is needed because indices was fixed before the removal, so
                    // continuing could index past the shortened list. Only the first entry with
                    // that id is removed.
                    break
                }
            }
        }
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
