/*
 * Supplies a fixed list of four bucket labels, from below 25 to above 75.
 */
package com.zoho.crm.sdk.android.api.handler

internal object SinglePredictionDisplayNameList : () -> List<String> {
    override fun invoke(): List<String> {
        return listOf("< 25", "26 to 50", "51 to 75", "> 75")
    }
}
