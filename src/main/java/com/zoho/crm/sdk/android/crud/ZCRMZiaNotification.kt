/*
 * Models a notification whose core fields are immutable constructor values, with optional details
 * that can be attached afterwards.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity

public data class ZCRMZiaNotification(
    val id: Long,
    val type: CommonUtil.ZiaNotificationType,
    val title: String,
    val message: String,
    val isRead: Boolean,
    val date: String,
) : ZCRMEntity() {

    public data class Details(
        val type: String,
        val date: String,
        val normal: Double,
    ) {
        var anomaly: Int? = null
        var original: Double? = null
    }

    /**
     * This is declared outside the constructor, so it is excluded from equals, hashCode and copy.
     */
    public var details: ArrayList<Details>? = null
}
