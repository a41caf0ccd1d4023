/*
 * Loads the options for one filter field as a ListDataSet of RecordInfo, choosing the source by
 * dataSourceType: picklist values from the field's metadata, the module's tags, lookup records
 * browsed by page or searched, or users by page. Picklist and Tags results always carry
 * enableLoading false because the whole list arrives at once. Records and Users pass the
 * repository's enableLoading through so further pages can load.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.domain.usecase

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.data.ComponentFilterRepository
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DataSourceType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

internal class GetQueryInfosUseCase(
    private val repository: ComponentFilterRepository,
    private val dataSourceType: DataSourceType,
    private val field: Field
) {

    private fun getPickList(zcrmField: ZCRMField): List<RecordInfo> {
        // Drops entries of type "unused" and the "-None-" placeholder; each kept value passes its
        // displayName as both of the first two arguments, and a field without picklist values
        // yields an empty list.
        return zcrmField.pickListValues?.filter { !(it.type == "unused" || it.actualName == "-None-") }
            ?.map { RecordInfo(it.displayName, it.displayName, null) } ?: emptyList()
    }

    private fun getTagsAsRecordInfo(tags: List<ZCRMTag>): List<RecordInfo> {
        // Tag ids are turned into strings, and the third argument is always null.
        return tags.map { RecordInfo(it.id.toString(), it.name, null) }
    }

    private fun getUsersAsRecordInfo(context: Context, users: List<ZCRMUser>): List<RecordInfo> {
        return mutableListOf<RecordInfo>().apply {
            // Leading entry that stands for the logged-in user
            add(RecordInfo("-1", context.getString(R.string.zcrma_logged_in_user), null))
            // The logged-in entry comes first, so a page of N users gives N+1 items.
            addAll(users.map { RecordInfo(it.id.toString(), it.fullName, it.emailId) })
        }
    }

    suspend fun execute(
        context: Context,
        fromCache: Boolean,
        pageNo: Int,
        query: String? = null
    ): ListDataSet<RecordInfo> {
        return when (dataSourceType) {
            is DataSourceType.Picklist -> {
                val zcrmField = repository.getField(
                    fromCache,
                    field.id.toLong(),
                    ZCRMSDKUtil.getModuleDelegate(field.module ?: "")
                )
                ListDataSet(
                    data = getPickList(zcrmField),
                    enableLoading = false
                )
            }
            is DataSourceType.Tags -> ListDataSet(
                data = getTagsAsRecordInfo(
                    repository.getTags(
                        fromCache, ZCRMSDKUtil.getModuleDelegate(field.module ?: "")
                    )
                ),
                enableLoading = false
            )
            is DataSourceType.Records -> {
                // A null or empty query browses by pageNo; any other query runs a search that
                // ignores pageNo.
                if (query.isNullOrEmpty()) {
                    repository.getLookupRecords(fromCache, field, pageNo)
                        .run { ListDataSet(data, enableLoading) }
                } else {
                    repository.searchLookups(fromCache, field, query)
                        .run { ListDataSet(data, enableLoading) }
                }
            }
            DataSourceType.Users -> {
                // Users are fetched with pageNo only; fromCache and query are not passed on.
                repository.getAllUsers(pageNo)
                    .run { ListDataSet(getUsersAsRecordInfo(context, data), enableLoading) }
            }
        }
    }
}
