/*
 * Two kinds of container that ReportMetaEvent.changeFolder accepts alongside an id.
 */
package com.zoho.crm.analyticslibrary.reports.eventHandler

enum class ReportFolderType {
    FOLDER,
    CATEGORY,

}
