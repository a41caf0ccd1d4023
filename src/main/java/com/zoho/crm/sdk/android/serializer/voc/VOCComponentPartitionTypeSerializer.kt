/*
 * Reads a JSON string as a PartitionByType constant, comparing its upper-cased form to the
 * constant names and returning UNHANDLED when the name is not one the enum declares.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VOCComponentPartitionTypeSerializer: KSerializer<ZCRMVOCDashboardComponent.PartitionByType> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer")

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.PartitionByType) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.PartitionByType {
        // Because the lookup is exact after upper-casing, "abc" and "ABC" resolve alike, while "
        // abc" with a leading space matches nothing and reaches the catch.
        val decoded = decoder.decodeString().uppercase(Locale.ROOT)
        return try {
            ZCRMVOCDashboardComponent.PartitionByType.valueOf(decoded)
        } catch (exception: IllegalArgumentException) {
            ZCRMVOCDashboardComponent.PartitionByType.UNHANDLED
        }
    }
}
