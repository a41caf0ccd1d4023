/*
 * Turns a JSON string into an AggregateExpressionType by matching its upper-cased text against the
 * enum constant names. Anything unrecognised falls back to UNHANDLED, so an unknown value does not
 * abort decoding of the surrounding component.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object VOCComponentAggregateExpressionTypeSerializer : KSerializer<ZCRMVOCDashboardComponent.AggregateExpressionType> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.AggregateExpressionType) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.AggregateExpressionType {
        // Locale.ROOT keeps upper-casing independent of the device locale, so "abc" always becomes
        // "ABC" before the exact name match.
        val typeName = decoder.decodeString().uppercase(Locale.ROOT)
        return try {
            ZCRMVOCDashboardComponent.AggregateExpressionType.valueOf(typeName)
        } catch (e: IllegalArgumentException) {
            ZCRMVOCDashboardComponent.AggregateExpressionType.UNHANDLED
        }
    }
}
