/*
 * Reads and writes GroupOperator as a plain string. Input is matched without regard to case.
 * Output always uses the enum constant's name.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.GroupOperator
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GroupOperatorSerializer : KSerializer<GroupOperator> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("GroupOperator", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): GroupOperator {
        // Upper-casing first means "and", "And" and "AND" all decode to AND. Any other text throws
        // IllegalArgumentException rather than a SerializationException.
        val value = decoder.decodeString().uppercase()
        return when (value) {
            "AND" -> GroupOperator.AND
            "OR" -> GroupOperator.OR
            else -> throw IllegalArgumentException("Unknown GroupOperator")
        }
    }

    override fun serialize(encoder: Encoder, value: GroupOperator) {
        // Writes the constant name, so input "or" is written back as "OR".
        encoder.encodeString(value.name)
    }
}
