/*
 * Stores the bulk records response, or the request's exception, in shared reference holders and
 * leaves the dispatch group on either path. Code waiting on the group then sees exactly one of the
 * two holders set by this callback.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

class RecordsResponseCallback(private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
                              private val dispatchGroup: DispatchGroup,
                              private val entityException: Ref.ObjectRef<ZCRMException?>) : ResponseCallback<BulkAPIResponse> {
	override fun completed(response: BulkAPIResponse) {
		recordsResponse.element = response
		dispatchGroup.leave()
	}

	override fun failed(exception: ZCRMException) {
		ZCRMLogger.logError(exception)
		entityException.element = exception
		dispatchGroup.leave()
	}
}
