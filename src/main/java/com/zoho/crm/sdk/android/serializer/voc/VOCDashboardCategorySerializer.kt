/*
 * Decodes a dashboard Category from a JSON string. It upper-cases the text and resolves it with
 * valueOf, returning UNHANDLED for any name that matches no constant.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Locale

object VOCDashboardCategorySerializer:
    KSerializer<ZCRMVOCDashboard.Category> {

    override fun serialize(
        encoder: Encoder,
        value: ZCRMVOCDashboard.Category
    ) {

    }

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboard.Category =
        decoder.decodeString().uppercase(Locale.ROOT).let {
            try {
                ZCRMVOCDashboard.Category.valueOf(it)
            } catch (e: IllegalArgumentException) {
                // A name with no matching constant, for example "abc" turned into "ABC", makes
                // valueOf throw. The catch turns that case into UNHANDLED.
                ZCRMVOCDashboard.Category.UNHANDLED
            }
        }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}
}
