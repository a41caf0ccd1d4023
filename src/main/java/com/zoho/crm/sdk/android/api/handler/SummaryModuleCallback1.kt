/*
 * Completes a VOC dashboard's default configuration once its module metadata arrives. It sets the
 * module name to the module's plural label and gives each related criterion the display name of
 * the module field it names. It leaves the dispatch group on success and on failure, so a waiting
 * group is released either way.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class SummaryModuleCallback1(
    private val vocDashboard : ZCRMVOCDashboard,
    private val dispatchGroup: DispatchGroup
) : DataCallback<APIResponse, ZCRMModule> {

    override fun completed(response: APIResponse, zcrmentity: ZCRMModule) {
        vocDashboard.defaultConfig.moduleName = zcrmentity.pluralLabel

        vocDashboard.defaultConfig.entityCriteria?.let {  criteria ->
            for (child in criteria.relatedCriteria) {
                var field: ZCRMField? = null

                val apiName = child.apiName
                val v = apiName.split(".")

                // The field name is the last dot-separated segment of the criterion's apiName:
                // "Owner.email" and "Account.Owner.email" both give "email", and "Name" stays
                // "Name".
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

                // A criterion whose field is not found, or a module with no fields, keeps its
                // existing display name.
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
