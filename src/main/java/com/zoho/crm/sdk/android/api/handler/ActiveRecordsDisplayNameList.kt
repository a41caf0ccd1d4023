/*
 * Wraps the given range labels with an open lower bucket and an open upper bucket; for example "10
 * to 20","20 to 30" become "<10 ", both, "> 30".
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.exception.ZCRMSDKException

internal class ActiveRecordsDisplayNameList(private val displayNames: List<String>) : () -> List<String> {
    override fun invoke(): List<String> {
        try {
            val min = "<" + displayNames[0].substringBefore("to")
            val max = ">" + displayNames[displayNames.size - 1].substringAfter("to")
            // An empty list fails at index 0, and that failure is rethrown as ZCRMSDKException.
            return listOf(min) + displayNames + max
        } catch (e: Exception) {
            throw ZCRMSDKException("displayNameList is wrong")
        }
    }
}
