/*
 * Decodes a grouping level from a JSON string into GroupingLevel. Upper-casing the text first
 * makes the match case-insensitive, and names missing from the enum become UNHANDLED instead of an
 * error.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object VOCComponentGroupingLevelSerializer : KSerializer<ZCRMVOCDashboardComponent.GroupingLevel> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.GroupingLevel {
        val level = decoder.decodeString().uppercase()
        return try {
            // valueOf needs an exact constant name after upper-casing, so "Level" and "LEVEL"
            // resolve alike. A name that matches no constant raises IllegalArgumentException,
            // which the catch turns into UNHANDLED.
            ZCRMVOCDashboardComponent.GroupingLevel.valueOf(level)
        } catch (e: java.lang.IllegalArgumentException) {
            ZCRMVOCDashboardComponent.GroupingLevel.UNHANDLED
        }
    }

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.GroupingLevel) {}
}
