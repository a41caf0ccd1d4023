/*
 * Maps a JSON string to a prediction Type by upper-casing it and looking up the enum constant of
 * that name, so the match ignores case. Encoding writes nothing.
 */
package com.zoho.crm.sdk.android.serializer.ziaPrediction

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ZCRMPredictionTypeSerializer : KSerializer<ZCRMZiaPrediction.Type> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("VOCComponentFormulaSerializer")

    override fun serialize(encoder: Encoder, value: ZCRMZiaPrediction.Type) {

    }

    override fun deserialize(decoder: Decoder): ZCRMZiaPrediction.Type {
        val str = decoder.decodeString().uppercase()
        // A string that names no constant falls back to UNHANDLED instead of failing the decode.
        return try {
            ZCRMZiaPrediction.Type.valueOf(str)
        } catch (e: IllegalArgumentException) {
            ZCRMZiaPrediction.Type.UNHANDLED
        }
    }
}
