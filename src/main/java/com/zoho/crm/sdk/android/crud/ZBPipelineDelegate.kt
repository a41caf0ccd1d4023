/*
 * Base pipeline entity with an id and a name, plus calls that load its sub-pipelines through
 * PipelineAPIHandler. Each call first checks ZCRMSDKClient.configs.isZohoBigIn. If that flag is
 * false, the call throws ZCRMException with INVALID_OPERATION before any handler is created. If it
 * is true, the pipeline id and the callback go to the handler, and results come back through the
 * DataCallback rather than as a return value.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.PipelineAPIHandler
import com.zoho.crm.sdk.android.api.handler.getSubPipelines
import com.zoho.crm.sdk.android.api.handler.getSubPipelinesFromServer
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.json.JSONException

open class ZBPipelineDelegate(var id: Long, var name: String) : ZCRMEntity() {

    /**
     * The app-type check throws synchronously, so callers must catch ZCRMException at the call
     * site as well as read the callback.
     */
    @Throws(ZCRMException::class)
    fun getSubPipelinesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZBSubPipeline>>) {
        if (ZCRMSDKClient.configs.isZohoBigIn) {
            PipelineAPIHandler().getSubPipelinesFromServer(id, dataCallback)
        } else {
            throw ZCRMException(
                "INVALID_OPERATION",
                "This feature is not supported for this appType."
            )
        }
    }

    /**
     * Same server fetch, but the given headers go to the PipelineAPIHandler constructor and apply
     * to this request.
     */
    @Throws(ZCRMException::class)
    fun getSubPipelinesFromServer(
        requestHeaders: HashMap<String, String>,
        dataCallback: DataCallback<BulkAPIResponse, List<ZBSubPipeline>>
    ) {
        if (ZCRMSDKClient.configs.isZohoBigIn) {
            PipelineAPIHandler(requestHeaders).getSubPipelinesFromServer(id, dataCallback)
        } else {
            throw ZCRMException(
                "INVALID_OPERATION",
                "This feature is not supported for this appType."
            )
        }
    }

    /**
     * Calls the handler's getSubPipelines instead of getSubPipelinesFromServer, and also declares
     * JSONException.
     */
    @Throws(ZCRMException::class, JSONException::class)
    fun getSubPipelines(dataCallback: DataCallback<BulkAPIResponse, List<ZBSubPipeline>>) {
        if (ZCRMSDKClient.configs.isZohoBigIn) {
            PipelineAPIHandler().getSubPipelines(id, dataCallback)
        } else {
            throw ZCRMException(
                "INVALID_OPERATION",
                "This feature is not supported for this appType."
            )
        }
    }

}
