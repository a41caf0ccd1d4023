/*
 * Turns a JSON string into a QueryAttribute constant, treating the name case-insensitively through
 * upper-casing and substituting UNHANDLED for names outside the enum.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VOCComponentQueryAttributeSerializer: KSerializer<ZCRMVOCDashboardComponent.QueryAttribute> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer")

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.QueryAttribute) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.QueryAttribute {
        // Any exception from decodeString itself is outside the try and propagates; only a failed
        // name lookup yields UNHANDLED.
        val decoded = decoder.decodeString().uppercase(Locale.ROOT)
        return try {
            ZCRMVOCDashboardComponent.QueryAttribute.valueOf(decoded)
        } catch (exception: IllegalArgumentException) {
            ZCRMVOCDashboardComponent.QueryAttribute.UNHANDLED
        }
    }
}
