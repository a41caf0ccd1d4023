package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A feed entry: its message (plain text), who acted, the items it mentions and its raw keys. */
class ZCRMFeed(val id: String, val index: String, val message: String, val type: String) : ZCRMEntity() {
    var createdTime: String = "SDK_NULL"
        internal set
    var createdTimeInMillisec: String = "SDK_NULL"
        internal set
    var isRead: Boolean = false
        internal set
    var isUserMentioned: Boolean = false
        internal set
    var accessedFrom: String? = null
        internal set
    var actionOwnerId: Long? = null
        internal set
    var actionOwnerName: String? = null
        internal set
    var info: List<Info> = emptyList()
        internal set
    val properties: HashMap<String, Any> = HashMap()

    /** One item the message refers to; recordDetails when it is a record. */
    class Info : ZCRMEntity() {
        var defaultValue: String = "SDK_NULL"
            internal set
        var type: String? = null
            internal set
        var recordDetails: ZCRMRecordDelegate? = null
            internal set
    }
}
