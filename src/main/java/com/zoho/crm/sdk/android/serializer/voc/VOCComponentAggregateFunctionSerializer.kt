/*
 * Decodes an AggregateFunction by reading the current JSON element as an object and handing it to
 * the class's generated serializer through the shared json instance, so that instance's
 * configuration applies. Decoders that are not JSON decoders get ZCRMNoContentException. An
 * element that is not an object makes the jsonObject accessor throw instead.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

internal object VOCComponentAggregateFunctionSerializer : KSerializer<ZCRMVOCDashboardComponent.AggregateFunction> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentAggregateFunctionSerializer") {}
    
    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.AggregateFunction) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.AggregateFunction {
        return (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject?.let { jsonObject ->
            json.decodeFromJsonElement(ZCRMVOCDashboardComponent.AggregateFunction.serializer(), jsonObject)
        } ?: throw ZCRMNoContentException
    }
}
