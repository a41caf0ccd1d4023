/*
 * Adapts an upload callback that yields a server file id into one that yields the uploaded file,
 * after attaching that file to its record. On success the id lands in the record's upsert list for
 * the field, and the file goes into a shared list stored under fileUploads. Failures are logged,
 * and progress passes straight through.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.FileWithDataTransferTask
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

class AddUploadFieldFileTask(
    private val uploadFieldFile: ZCRMRecord.UploadFieldFile,
    private val record: ZCRMRecord,
    private val filesArray: Ref.ObjectRef<ArrayList<ZCRMRecord.UploadFieldFile?>>,
    private val transferTask: FileWithDataTransferTask<APIResponse, ZCRMRecord.UploadFieldFile>) : FileWithDataTransferTask<APIResponse, String> {
    override fun onCompletion(response: APIResponse, zcrmEntity: String) {
        uploadFieldFile.fileServerId = zcrmEntity
        uploadFieldFile.parentRecord = record
        filesArray.element.add(uploadFieldFile)
        // Ids for one field accumulate in the existing list; the cast assumes an ArrayList is
        // stored there.
        val list : ArrayList<Any?> = if(record.upsertMap.containsKey(uploadFieldFile.fieldAPIName)){
             record.upsertMap[uploadFieldFile.fieldAPIName] as ArrayList<Any?>
        } else {
            arrayListOf()
        }
        list.add(uploadFieldFile.fileServerId)
        record.upsertMap[uploadFieldFile.fieldAPIName] = list
        record.fileUploads[uploadFieldFile.fieldAPIName] = filesArray.element
        // The outer callback runs only after the record is updated.
        transferTask.onCompletion(response, uploadFieldFile)
    }

    override fun onFailure(exception: ZCRMException) {
        ZCRMLogger.logError(exception);
        transferTask.onFailure(exception)
    }

    override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
        transferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
    }
}
