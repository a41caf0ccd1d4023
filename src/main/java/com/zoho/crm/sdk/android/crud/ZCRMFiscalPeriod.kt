package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A fiscal period (month, quarter or custom period) with its dates ("yyyy-MM-dd"). */
class ZCRMFiscalPeriod(val id: Long, val name: String, val type: Type, val startDate: String, val endDate: String) : ZCRMEntity() {

    sealed class Type {
        object Month : Type()
        object Quarter : Type()
        object Period : Type()
        /** A period kind this SDK does not know, with the label the server gave. */
        class UnHandled(val value: String) : Type()

        companion object {
            fun getValue(value: String): Type = when (value.lowercase()) {
                "month" -> Month
                "quarter" -> Quarter
                "period" -> Period
                else -> UnHandled(value)
            }
        }
    }
}
