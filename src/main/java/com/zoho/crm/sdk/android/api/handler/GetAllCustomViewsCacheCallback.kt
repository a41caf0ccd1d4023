/*
 * Takes the outcome of a bulk custom-view request and puts the response or ZCRMException into a
 * shared reference cell. It then calls leave() on the DispatchGroup so code waiting on the group
 * can read the cell. On success, the response JSON is also stored as metadata under the handler's
 * URL when the cache flavour allows it.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

class GetAllCustomViewsCacheCallback(
    private val cvResponse: Ref.ObjectRef<Any?>,
    private val dispatchGroup: DispatchGroup,
    private val moduleAPIHandler: ModuleAPIHandler,
    private val cvException: Ref.ObjectRef<Any?>
) :
    ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        cvResponse.element = response
        dispatchGroup.leave()
        // leave() has already run by this point, so waiters may go ahead before this metadata row
        // is written.
        if (CommonUtil.useCache(moduleAPIHandler.cacheFlavour)) {
            CacheDBHandler().insertMetaData(moduleAPIHandler.URL, response.responseJSON)
        }
    }

    override fun failed(exception: ZCRMException) {
        cvException.element = exception
        ZCRMLogger.logError(exception)
        dispatchGroup.leave()
    }
}
