/*
 * Turns one dashboard sub-component JSON object into a SubComponent. The type's own decoding fills
 * the plain fields first. Then group_by, joins and tooltip_elements are rebuilt by hand from the
 * raw object: group-by and tooltip entries go through their own serializers, and each join is
 * reduced to two api_name strings. Encoding writes nothing.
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
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object ZCRMVOCSubComponentSerializer : KSerializer<ZCRMVOCDashboardComponent.SubComponent> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("ZCRMVOCSubComponentSerializer")


    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.SubComponent) {

    }

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.SubComponent {
        // This needs the raw JSON tree, so it works only on a JSON decoder; any other decoder
        // throws ZCRMNoContentException.
        val jsonDecoder =
            decoder as? JsonDecoder ?: throw ZCRMNoContentException
        val jsonElement = jsonDecoder.decodeJsonElement()
        val item = jsonElement.jsonObject
        val component =
            json.decodeFromJsonElement<ZCRMVOCDashboardComponent.SubComponent>(item)
        // group_by entries are added to the list that the first decode left in place, so the cast
        // needs that list to be mutable at runtime.
        if (item.containsAndNotNull("group_by")) {
            val jsonArray = item["group_by"] as? JsonArray
            jsonArray?.forEach { jsonElement ->
                (component.groupBy as MutableList<ZCRMVOCDashboardComponent.GroupBy>).add(
                    json.decodeFromJsonElement(VOCComponentGroupBySerializer, jsonElement)
                )
            }
        }
        (component.joins as MutableList<ZCRMVOCDashboardComponent.Join>).clear()
        // joins is emptied just above, so afterwards the list holds only the entries built here.
        // An element that lacks module or relation is skipped rather than treated as an error.
        if (item.containsAndNotNull("joins")) {
            val jsonArray = item["joins"] as? JsonArray
            jsonArray?.forEach { jsonElement ->
                val jsonObject = jsonElement as JsonObject
                if (jsonObject.containsAndNotNull("module") && jsonObject.containsAndNotNull(
                        "relation"
                    )
                ) {
                    // Each join element, and its module and relation values, must be JSON objects,
                    // or the casts throw.
                    val moduleAPIName = (jsonObject["module"] as JsonObject)["api_name"]
                    val relationAPIName = (jsonObject["relation"] as JsonObject)["api_name"]
                    val join = ZCRMVOCDashboardComponent.Join()
                    // If api_name is missing, the name is set to an empty string rather than null.
                    join.moduleAPIName = moduleAPIName?.jsonPrimitive?.content.orEmpty()
                    join.relationAPIName = relationAPIName?.jsonPrimitive?.content.orEmpty()
                    (component.joins as MutableList<ZCRMVOCDashboardComponent.Join>).add(join)
                }
            }
        }
        // The tooltip list is created only when the first element arrives. An empty array
        // therefore leaves tooltipElements as the first decode set it, which may be null.
        if (item.containsAndNotNull("tooltip_elements")) {
            val jsonArray = item["tooltip_elements"] as? JsonArray
            jsonArray?.forEach { jsonElement ->
                if (component.tooltipElements == null) {
                    component.tooltipElements = arrayListOf()
                }
                (component.tooltipElements as MutableList<ZCRMVOCDashboardComponent.TooltipElement>).add(
                    json.decodeFromJsonElement(ZCRMTooltipElementSerializer, jsonElement)
                )
            }
        }
        return component
    }
}
