/*
 * Turns a JSON string into a SortByType by upper-casing it and looking up the enum constant with
 * that exact name. Any value with no matching constant becomes UNHANDLED instead of failing the
 * decode.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Locale

object VOCComponentSortByTypeSerializer :
    KSerializer<ZCRMVOCDashboardComponent.SortByType> {

    override fun serialize(
        encoder: Encoder,
        value: ZCRMVOCDashboardComponent.SortByType
    ) {

    }

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.SortByType =
        decoder.decodeString().uppercase(Locale.ROOT).let {
            try {
                ZCRMVOCDashboardComponent.SortByType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                // For example, "some_value" becomes "SOME_VALUE", and if no constant has that name
                // the result is UNHANDLED.
                ZCRMVOCDashboardComponent.SortByType.UNHANDLED
            }
        }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}
}
