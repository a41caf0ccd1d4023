/*
 * Maps a JSON string onto AggregationType by upper-casing it and looking up the enum constant with
 * that exact name. A name with no matching constant yields UNHANDLED instead of an exception.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object VOCComponentAggregationTypeSerializer : KSerializer<ZCRMVOCDashboardComponent.AggregationType> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.AggregationType) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.AggregationType {
        val typeName = decoder.decodeString().uppercase(Locale.ROOT)
        return try {
            // valueOf throws IllegalArgumentException for an unknown name, which is the only
            // failure caught here. For example, "foo" becomes "FOO" and returns UNHANDLED if no
            // constant has that name.
            ZCRMVOCDashboardComponent.AggregationType.valueOf(typeName)
        } catch (e: IllegalArgumentException) {
            ZCRMVOCDashboardComponent.AggregationType.UNHANDLED
        }
    }
}
