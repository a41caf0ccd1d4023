/*
 * Actions on report metadata: select by id, switch folder or category, refresh.
 */
package com.zoho.crm.analyticslibrary.reports.eventHandler

interface ReportMetaEvent {
    fun selectMeta(id:Long)
    fun changeFolder(id:Long,folderType: ReportFolderType)
    fun refresh()
}
