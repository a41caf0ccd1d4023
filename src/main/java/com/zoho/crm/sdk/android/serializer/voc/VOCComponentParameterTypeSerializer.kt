/*
 * Maps a JSON string to a ParameterType constant: the text is upper-cased and matched against the
 * declared constant names, and a name with no match decodes as UNHANDLED instead of failing.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VOCComponentParameterTypeSerializer: KSerializer<ZCRMVOCDashboardComponent.ParameterType> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer")

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.ParameterType) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.ParameterType {
        val decoded = decoder.decodeString().uppercase(Locale.ROOT)
        // Enum valueOf is case-sensitive and throws IllegalArgumentException for an unknown name,
        // which is why the input is upper-cased first and that exception is caught.
        return try {
            ZCRMVOCDashboardComponent.ParameterType.valueOf(decoded)
        } catch (exception: IllegalArgumentException) {
            ZCRMVOCDashboardComponent.ParameterType.UNHANDLED
        }
    }
}
