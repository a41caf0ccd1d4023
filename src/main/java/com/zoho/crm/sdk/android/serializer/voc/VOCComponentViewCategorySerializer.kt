/*
 * Reads a ViewCategory from its JSON string form. The text is upper-cased and matched by name
 * against the enum's constants, and unrecognised text falls back to UNHANDLED.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Locale

object VOCComponentViewCategorySerializer :
    KSerializer<ZCRMVOCDashboardComponent.ViewCategory> {

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.ViewCategory) {

    }

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.ViewCategory =
        decoder.decodeString().uppercase(Locale.ROOT).let {
            try {
                ZCRMVOCDashboardComponent.ViewCategory.valueOf(it)
            } catch (e: IllegalArgumentException) {
                // valueOf throws IllegalArgumentException when no constant matches. Catching it
                // lets unknown categories decode as UNHANDLED rather than aborting.
                ZCRMVOCDashboardComponent.ViewCategory.UNHANDLED
            }
        }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}
}
