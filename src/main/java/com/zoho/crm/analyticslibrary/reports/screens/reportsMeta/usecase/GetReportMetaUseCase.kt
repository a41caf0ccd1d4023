/*
 * Loads one page of report metadata for a folder, optionally filtered by name, and turns it into
 * list items for the UI. execute first builds query parameters through getParam. It then fetches
 * from the server or the cache, depending on fromCache. Finally it converts each report and passes
 * on the repository's enableLoading flag unchanged.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.usecase

import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportMeta
import com.zoho.crm.analyticslibrary.repository.ReportsRepository
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.category

class GetReportMetaUseCase(private val repository: ReportsRepository) {
    private fun getParam(
        pageNo: Int,
        folderData: FolderData,
        keyword: String? = null
    ): ZCRMQuery.Companion.GetReportsParam {
        val param = ZCRMQuery.Companion.GetReportsParam()
        param.page = pageNo
        when (folderData) {
            is FolderData.UserDefined -> {
                param.folderId = folderData.id
            }

            else -> {
                // Every folder that is not UserDefined is cast to Default and queried by category
                // instead of by folder id.
                param.category = (folderData as FolderData.Default).category
            }
        }
        // Only a non-null keyword adds a criteria: for example, "sales" keeps reports whose name
        // contains "sales".
        if (keyword != null) {
            param.criteria =
                ZCRMQuery.Companion.ZCRMCriteria("name", ZCRMComparator.CONTAINS, keyword)
        }
        return param
    }

    suspend fun execute(
        fromCache: Boolean,
        pageNo: Int,
        folderData: FolderData,
        query: String? = null
    ): ListDataSet<ReportMeta> {
        val param = getParam(pageNo, folderData, query)
        // When fromCache is false the request always goes to the server; when it is true,
        // getReportMeta is used instead.
        val listDateSet = if (!fromCache) {
            repository.getReportMetaFromServer(param)
        } else {
            repository.getReportMeta(param)
        }
        return listDateSet.data.map {
            ReportMeta(
                it.id,
                it.name,
                FolderData.UserDefined(it.folder!!.name.orEmpty(), it.folder!!.id, true),
                it.description ?: "",
                it.isFavorite == true
            )
        }.let {
            ListDataSet(
                it,
                listDateSet.enableLoading
            )
        }
    }
}
