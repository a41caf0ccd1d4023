/*
 * Holds usage analytics for one communication medium as usage groups, each pairing a user count
 * with a percentage, mapped by kotlinx.serialization to JSON keys.
 */
package com.zoho.crm.sdk.android.crud.bestTimeAnalytics

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMBTAUsageAnalytics: ZCRMEntity() {

    /**
     * Defaults to UNHANDLED, which kotlinx.serialization keeps when the type key is absent.
     */
    @SerialName("type")
    var communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.UNHANDLED

    @SerialName("usage_groups")
    var usageGroups:List<UsageGroup>? = null

    @Serializable
    data class UsageGroup(
        @SerialName("user_count")
        val userCount: Int,
        val percentage: Double
    ): ZCRMEntity()

}
