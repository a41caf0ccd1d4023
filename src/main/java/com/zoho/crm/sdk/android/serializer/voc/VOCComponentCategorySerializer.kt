/*
 * Converts a JSON string to a Category constant by upper-casing it with Locale.ROOT and matching
 * the enum name exactly, returning UNHANDLED when no constant matches.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object VOCComponentCategorySerializer : KSerializer<ZCRMVOCDashboardComponent.Category> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.Category) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.Category {
        // Upper-casing lets lower- or mixed-case input such as "abc" match a constant named ABC,
        // and the root locale avoids locale-specific letter mappings.
        val categoryName = decoder.decodeString().uppercase(Locale.ROOT)
        return try {
            ZCRMVOCDashboardComponent.Category.valueOf(categoryName)
        } catch (e: IllegalArgumentException) {
            ZCRMVOCDashboardComponent.Category.UNHANDLED
        }
    }
}
