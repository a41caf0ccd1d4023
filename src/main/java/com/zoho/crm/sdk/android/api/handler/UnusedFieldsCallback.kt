/*
 * Completes one unused-fields lookup started for a criterion whose field was not in the module's
 * map. It merges the returned fields into the shared map, sets the criterion's display name when
 * its API name is now present, and leaves the dispatch group.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

class UnusedFieldsCallback(private val fieldsMap: Ref.ObjectRef<HashMap<String, ZCRMField>>, private val apiName: String, private val criteria: ZCRMQuery.Companion.ZCRMCriteria, private val group: DispatchGroup): DataCallback<BulkAPIResponse, List<ZCRMField>> {
    override fun completed(
        bulkApiResponse: BulkAPIResponse,
        fields: List<ZCRMField>
    ) {
        fieldsMap.element.putAll(CommonUtil.getFieldVsApinameMap(fields))
        // If the name is still missing, the criterion keeps its current display name.
        if (fieldsMap.element.keys.contains(apiName)) {
            criteria.displayName = fieldsMap.element.getValue(apiName).displayName
        }
        // One leave is needed for each enter before the group's notify can run.
        group.leave()
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        throw exception
    }

}
