package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A signal notification about a record, with the mail it is about when it is a mail event. */
class ZCRMNotification(val id: Long) : ZCRMEntity() {
    var auditedTime: String = "SDK_NULL"
        internal set
    var displayDate: String = "SDK_NULL"
        internal set
    var detailedDate: String = "SDK_NULL"
        internal set
    var isRead: Boolean = false
        internal set
    var moduleAPIName: String? = null
        internal set
    var record: ZCRMRecordDelegate? = null
        internal set
    var signal: ZCRMSignal? = null
        internal set
    var emailMetaData: ZCRMEmailMetaData? = null
        internal set

    inner class ZCRMEmailMetaData {
        var mID: String? = null
        var auditedTime: String? = null
        var subject: String? = null
        var type: String? = null
        var dateTime: String? = null
        var massMailId: Long? = null
        var messageId: String? = null
        var bouncedEmailAddress: String? = null
        var toId: String? = null
        /** The whole metadata object, keys not copied above included. */
        var data: HashMap<String, Any?> = HashMap()
    }
}
