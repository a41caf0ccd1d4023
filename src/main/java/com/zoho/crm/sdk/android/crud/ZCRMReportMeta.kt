/*
 * Holds a report's entry in a report list. Every property except id, name and type starts as null
 * and can be set only by SDK code, so callers see null until it is filled in.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

/** A report as the Reports list describes it (no columns or criteria). */
class ZCRMReportMeta(val id: Long, val name: String, val type: ZCRMReport.Type) : ZCRMEntity() {
    var folder: ZCRMReportFolderDelegate? = null
        internal set
    var description: String? = null
        internal set
    /**
     * Nullable booleans, so an unknown value stays distinct from false.
     */
    var isFavorite: Boolean? = null
        internal set
    var isConvertedReport: Boolean? = null
        internal set
    var createdTime: String? = null
        internal set
    var modifiedTime: String? = null
        internal set
    var lastRunDate: String? = null
        internal set
    var createdBy: ZCRMUserDelegate? = null
        internal set
    var modifiedBy: ZCRMUserDelegate? = null
        internal set
}
