/*
 * Completes a VOC dashboard's default configuration from fetched module metadata. It stores the
 * module's plural label as the module name and labels each related criterion with the display name
 * of the matching module field. The dispatch group is left once per call, whether the fetch
 * succeeded or failed.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class SummaryModuleCallback3(
    private val vocDashboard : ZCRMVOCDashboard,
    private val dispatchGroup: DispatchGroup
) : DataCallback<APIResponse, ZCRMModule> {

    override fun completed(response: APIResponse, zcrmentity: ZCRMModule) {
        vocDashboard.defaultConfig.moduleName = zcrmentity.pluralLabel

        vocDashboard.defaultConfig.entityCriteria?.let { criteria ->
            for (child in criteria.relatedCriteria) {
                var field: ZCRMField? = null

                val apiName = child.apiName
                val v = apiName.split(".")

                // Only the final segment after the last dot is matched: "Contact.Last_Name" yields
                // "Last_Name", and an apiName without dots is used whole.
                val fieldApiName =
                    if (v.size > 2) {
                        v[v.size - 1]
                    } else if (v.size == 2) {
                        v[1]
                    } else if (v.size == 1) {
                        v[0]
                    } else {
                        null
                    }

                fieldApiName?.let { name ->
                    field = zcrmentity.fields?.values?.firstOrNull { it.apiName == name }
                }

                // Lookup is by exact apiName among the module's fields. With no match, or null
                // fields, the criterion keeps its current display name.
                if (null != field) {
                    child.displayName = field!!.displayName
                }
            }
            vocDashboard.defaultConfig.entityCriteria = criteria
        }

        dispatchGroup.leave()
    }

    override fun failed(exception: ZCRMException) {
        dispatchGroup.leave()
    }

}
