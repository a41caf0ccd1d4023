package com.zoho.crm.sdk.android.crud.bestTimeAnalytics

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This class holds the conversion stats.
 */
@Serializable
data class ZCRMBTAConversionStats internal constructor(
    @SerialName("conversion")
    val status: ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus = ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.UNHANDLED,
    @SerialName("on_best_time_count")
    var onBestTimeCount: Int = 0,
    @SerialName("on_different_time_count")
    var onDifferentTimeCount: Int = 0

) : ZCRMEntity()
