package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException

/** Answer of a call that yields the response and the entity built from it. */
interface DataCallback<in R, in T> {
    fun completed(response: R, zcrmentity: T)
    fun failed(exception: ZCRMException)
}

/** Answer of a call that yields one value. */
interface ResponseCallback<in T> {
    fun completed(response: T)
    fun failed(exception: ZCRMException)
}

/** Answer of a call that yields nothing but success or failure. */
interface CompletionTask {
    fun success()
    fun failed(exception: ZCRMException)
}

/** Upload progress and outcome. */
interface FileTransferTask<in T> {
    fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double)
    fun onCompletion(response: T)
    fun onFailure(exception: ZCRMException)
}

/** Download progress and outcome, with the data (e.g. the saved file path) the transfer produced. */
interface FileWithDataTransferTask<in T, in D> {
    fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double)
    fun onCompletion(response: T, zcrmEntity: D)
    fun onFailure(exception: ZCRMException)
}

/** Answer of the suspend-style handlers: the raw response or any exception. */
interface APIHandlerCallback {
    fun onSuccess(response: APIResponse)
    fun onFailure(exception: Exception)
}
