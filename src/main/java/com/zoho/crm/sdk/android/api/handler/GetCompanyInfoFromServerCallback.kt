package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

internal class GetCompanyInfoFromServerCallback(
    private val dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>,
    private val orgAPIHandler: OrgAPIHandler
) : ResponseCallback<APIResponse> {

    /**
     * This method triggers when success response is returned by server.
     * @param response Response containing success data.
     */
    override fun completed(response: APIResponse)
    {
        // The client is answered before the cache write, so the result reaches it even if the
        // insert that follows throws.
        dataCallback.completed(response, orgAPIHandler.parseCompanyInfo(response.responseJSON))
        // The cache key is the full request URL built from urlPath plus requestQueryParams.
        CacheDBHandler().insertOrgData(
                CommonUtil.getURL(orgAPIHandler.urlPath, orgAPIHandler.requestQueryParams),
                response.responseJSON)
    }

    /**
     * This method triggers when any failure occurs.
     * @param e Exception containing error data
     */
    override fun failed(e: ZCRMException)
    {
        ZCRMLogger.logError(e)
        dataCallback.failed(e)
    }
}
