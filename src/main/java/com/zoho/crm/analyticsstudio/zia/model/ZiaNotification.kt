/*
 * Holds one Zia notification, copied field by field from an SDK ZCRMZiaNotification.
 */
package com.zoho.crm.analyticsstudio.zia.model

import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification

data class ZiaNotification(
    val id: Long,
    val date: String,
    val title: String,
    val message: String,
    val isRead: Boolean
) {
    companion object {
        fun getNotification(crmNotification: ZCRMZiaNotification): ZiaNotification {
            return ZiaNotification(crmNotification.id, crmNotification.date, crmNotification.title, crmNotification.message, crmNotification.isRead)
        }
    }

    /**
     * It is declared outside the constructor, so equals, hashCode and copy leave it out; the
     * adapter sets it while grouping.
     */
    var displayTime: String = ""

}
