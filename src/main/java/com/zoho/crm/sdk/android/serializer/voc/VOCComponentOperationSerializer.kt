/*
 * Decodes a JSON string into an Operation constant by upper-casing it and looking it up by
 * constant name, with UNHANDLED as the result for any name the enum does not declare.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VOCComponentOperationSerializer: KSerializer<ZCRMVOCDashboardComponent.Operation> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer")

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.Operation) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.Operation {
        // Locale.ROOT keeps the upper-casing independent of the device locale, so "title" becomes
        // "TITLE" even under a Turkish locale, where i would otherwise upper-case to a dotted İ.
        val decoded = decoder.decodeString().uppercase(Locale.ROOT)
        return try {
            ZCRMVOCDashboardComponent.Operation.valueOf(decoded)
        } catch (exception: IllegalArgumentException) {
            ZCRMVOCDashboardComponent.Operation.UNHANDLED
        }
    }
}
