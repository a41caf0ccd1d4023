/*
 * Converts a JSON string into a dashboard ComputationStatus. The string is upper-cased and matched
 * against the constant names, and any value without a match yields UNHANDLED rather than an
 * exception.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Locale

object VOCDashboardComputationStatusSerializer :
    KSerializer<ZCRMVOCDashboard.ComputationStatus> {

    override fun serialize(
        encoder: Encoder,
        value: ZCRMVOCDashboard.ComputationStatus
    ) {

    }

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboard.ComputationStatus =
        decoder.decodeString().uppercase(Locale.ROOT).let {
            try {
                ZCRMVOCDashboard.ComputationStatus.valueOf(it)
            } catch (e: IllegalArgumentException) {
                // valueOf accepts only an exact constant name. Any other string, such as "other"
                // upper-cased to "OTHER", ends up here as UNHANDLED.
                ZCRMVOCDashboard.ComputationStatus.UNHANDLED
            }
        }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}
}
