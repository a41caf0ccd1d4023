/*
 * Immutable calendar preference entity holding holidays plus day start and end times as strings.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

data class ZBCalendarPreference(val holidays: List<String>, val dayStartTime: String, val dayEndTime: String) :
    ZCRMEntity()
