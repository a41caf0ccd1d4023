/*
 * Deal stage that adds an optional forecast type, a sequence number and an actual name to its
 * delegate.
 */
package com.zoho.crm.sdk.android.crud

class ZBDealStage(id: Long) : ZBDealStageDelegate(id) {
    var forecastType: String? = null
    var sequenceNumber: Int? = null
    var actualName: String = "SDK_NULL"
}
