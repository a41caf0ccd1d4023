/*
 * Maps a JSON string onto a WindowFunctionsType constant by name after upper-casing it. Anything
 * unrecognised is decoded as UNHANDLED, so the surrounding decode can continue.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Locale

object VOCComponentWindowFunctionsTypeSerializer:
    KSerializer<ZCRMVOCDashboardComponent.WindowFunctionsType> {

    override fun serialize(
        encoder: Encoder,
        value: ZCRMVOCDashboardComponent.WindowFunctionsType
    ) {

    }

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.WindowFunctionsType =
        decoder.decodeString().uppercase(Locale.ROOT).let {
            try {
                ZCRMVOCDashboardComponent.WindowFunctionsType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                // An input such as "xyz" becomes "XYZ". If no constant bears that name, valueOf
                // throws and the result is UNHANDLED.
                ZCRMVOCDashboardComponent.WindowFunctionsType.UNHANDLED
            }
        }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}
}
