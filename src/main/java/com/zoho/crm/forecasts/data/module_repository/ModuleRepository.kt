/*
 * Declares suspend access to a module's records, record counts and fields, with fields reachable
 * either by delegate or by module API name.
 */
package com.zoho.crm.forecasts.data.module_repository

import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord

internal interface ModuleRepository {
    suspend fun getRecords(
        params: ZCRMQuery.Companion.GetRecordParams,
        module: ZCRMModuleDelegate
    ): ResponseWithInfo<List<ZCRMRecord>>

    suspend fun getFields(
        fromCache: Boolean,
        module: ZCRMModuleDelegate
    ): List<ZCRMField>

    suspend fun getFields(
        fromCache: Boolean,
        moduleApiName: String
    ): List<ZCRMField>

    /**
     * Same as the other getRecords but scoped by cvId; both return records together with response
     * info.
     */
    suspend fun getRecords(
        cvId: Long,
        params: ZCRMQuery.Companion.GetRecordParams,
        module: ZCRMModuleDelegate
    ): ResponseWithInfo<List<ZCRMRecord>>

    /**
     * Returns a plain Long count with no response info.
     */
    suspend fun getRecordCount(
        params: ZCRMQuery.Companion.GetRecordCountParams,
        module: ZCRMModuleDelegate
    ): Long
}
