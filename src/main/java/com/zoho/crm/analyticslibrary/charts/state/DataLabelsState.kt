/*
 * Maps the integer kept in the isDataLabelsEnabled column to a three-way state, where -1 means
 * data labels do not apply.
 */
package com.zoho.crm.analyticslibrary.charts.state

import com.zoho.crm.sdk.android.exception.ZCRMException

enum class DataLabelsState(val value: Int) {

    ENABLED(1),

    DISABLED(0),

    NOT_APPLICABLE(-1);

    companion object {
        /**
         * Values other than 1, 0 and -1 are rejected with an ILLEGAL_ARGUMENT ZCRMException.
         */
        @Throws(ZCRMException::class)
        fun getState(value: Int): DataLabelsState {
            return when (value) {
                NOT_APPLICABLE.value -> NOT_APPLICABLE
                DISABLED.value -> DISABLED
                ENABLED.value -> ENABLED
                else -> throw ZCRMException("ILLEGAL_ARGUMENT", "There is no DataLabelState with value $value")
            }
        }
    }
}
