/*
 * Decodes a chart type sent as a JSON string into the ChartType enum. The text is upper-cased
 * before the enum lookup, so matching ignores case, and any name with no matching constant becomes
 * UNHANDLED instead of failing the surrounding decode.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object VOCComponentChartTypeSerializer : KSerializer<ZCRMVOCDashboardComponent.ChartType> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.ChartType {
        val chartType = decoder.decodeString().uppercase()
        return try {
            // valueOf matches the exact constant name, so "pie" and "Pie" both arrive here as
            // "PIE". It throws IllegalArgumentException when no constant has that name, and the
            // catch below turns that into UNHANDLED.
            ZCRMVOCDashboardComponent.ChartType.valueOf(chartType)
        } catch (e: java.lang.IllegalArgumentException) {
            ZCRMVOCDashboardComponent.ChartType.UNHANDLED
        }
    }

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.ChartType) {}
}
