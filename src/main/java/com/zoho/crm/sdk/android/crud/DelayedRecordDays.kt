package com.zoho.crm.sdk.android.crud

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Number of whole days between the predicted and the actual date of a delayed record.
 */
internal class DelayedRecordDays(private val delayedRecordData: ZCRMZiaPrediction.DelayedRecordData) : () -> Long {
    override fun invoke(): Long {
        // A fresh formatter per call, since SimpleDateFormat is not thread-safe. XXX takes offsets
        // like +05:30 or Z, and a mismatching string throws ParseException.
        val predictedDate = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            Locale.ENGLISH
        ).parse(
            delayedRecordData.predictedDate
        )
        val actualDate = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            Locale.ENGLISH
        ).parse(
            delayedRecordData.actualDate
        )
        // Absolute, so order is irrelevant; integer division truncates, e.g. 36 hours gives 1.
        return abs(predictedDate.time - actualDate.time) / (24 * 60 * 60 * 1000)
    }
}
