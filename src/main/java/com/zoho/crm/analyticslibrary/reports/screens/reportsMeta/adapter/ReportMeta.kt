/*
 * One report entry holding its id, a changeable name, its folder data, description and favourite
 * flag.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter

import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData

data class ReportMeta (
    val id: Long,
    var name: String,
    val folderData: FolderData,
    val description: String,
    val isFavorite: Boolean
)
