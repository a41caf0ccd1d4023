package com.zoho.crm.sdk.android.crud

/** A report folder as Reports/Folders lists it. */
class ZCRMReportFolder(id: Long, name: String?, visibility: Boolean?) : ZCRMReportFolderDelegate(id, name) {
    val isVisible: Boolean = visibility ?: true
}
