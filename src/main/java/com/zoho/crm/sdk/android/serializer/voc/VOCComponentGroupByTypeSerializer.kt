/*
 * Decodes a group-by type from a JSON string into GroupByType. It upper-cases the text before the
 * enum lookup and maps any unknown name to UNHANDLED, so new server values do not break parsing.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object VOCComponentGroupByTypeSerializer : KSerializer<ZCRMVOCDashboardComponent.GroupByType> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.GroupByType {
        val type = decoder.decodeString().uppercase()
        return try {
            // For example, "date" is looked up as "DATE". If no constant has that name, valueOf
            // throws IllegalArgumentException and the catch returns UNHANDLED.
            ZCRMVOCDashboardComponent.GroupByType.valueOf(type)
        } catch (e: java.lang.IllegalArgumentException) {
            ZCRMVOCDashboardComponent.GroupByType.UNHANDLED
        }
    }

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.GroupByType) {}
}
