/*
 * Turns a VOC dashboard component JSON object into a ZCRMVOCDashboardComponent in two passes.
 * First the shared json instance decodes the whole object by the class's default serializer. Then
 * the nested parts are rebuilt by hand, each with its own serializer: group-by entries, creator
 * and modifier users, joins, parent id, module name, tooltip and sub-component lists, tooltip
 * elements and the first error. Each step only writes its field when the key passes
 * containsAndNotNull, so fields set in the first pass stay as they were otherwise.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ZCRMVOCComponentMetaSerializer : KSerializer<ZCRMVOCDashboardComponent> {
    override val descriptor = buildClassSerialDescriptor("ZCRMVOCComponentSerializer") {
    }

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent) {
    }

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent {
        // Works only with a JsonDecoder. Any other decoder leads to ZCRMNoContentException instead
        // of a partly filled component.
        val voc = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject ?: throw ZCRMNoContentException
        // This first pass fills every plainly mapped field. The steps below overwrite or add to
        // the nested ones.
        val component = json.decodeFromJsonElement<ZCRMVOCDashboardComponent>(voc)
        if (voc.containsAndNotNull("group_by")) {
            // A fresh list replaces whatever the first pass put in groupBy, so only entries
            // decoded by VOCComponentGroupBySerializer remain. A group_by value that is not an
            // array leaves the list empty.
            component.groupBy = mutableListOf()
            (voc["group_by"] as? JsonArray)?.forEach {
                (component.groupBy as MutableList<ZCRMVOCDashboardComponent.GroupBy>).add(json.decodeFromJsonElement(VOCComponentGroupBySerializer, it))
            }
        }
        if (voc.containsAndNotNull("created_by")) {
            (voc["created_by"] as? JsonObject)?.let {
                // The creator and modifier are decoded with the serializer from
                // ZCRMUserDelegate.CREATOR rather than the default pass. This runs only when the
                // value is a JSON object.
                component.createdBy = json.decodeFromJsonElement(ZCRMUserDelegate.CREATOR.serializer(), it)
            }
        }
        if (voc.containsAndNotNull("modified_by")) {
            (voc["modified_by"] as? JsonObject)?.let {
                component.modifiedBy = json.decodeFromJsonElement(ZCRMUserDelegate.CREATOR.serializer(), it)
            }
        }
        (component.joins as MutableList<ZCRMVOCDashboardComponent.Join>).clear()
        // The join list was cleared just above, so joins from the first pass never survive. Only
        // the joins rebuilt here remain.
        if (voc.containsAndNotNull("joins")) {
            (voc["joins"] as? JsonArray)?.forEach { joinObject ->
                (joinObject as JsonObject).let {
                    // A join lacking either module or relation is dropped without an error.
                    if (it.containsAndNotNull("module") && it.containsAndNotNull("relation")) {
                        val moduleAPINameElement = (it["module"] as JsonObject)["api_name"]
                        val relationAPINameElement = (it["relation"] as JsonObject)["api_name"]
                        (component.joins as MutableList<ZCRMVOCDashboardComponent.Join>).add(ZCRMVOCDashboardComponent.Join().apply {
                            // A missing api_name becomes an empty string. For example,
                            // {"module":{},"relation":{"api_name":"Deals"}} gives moduleAPIName ""
                            // and relationAPIName "Deals".
                            moduleAPIName = moduleAPINameElement?.jsonPrimitive?.content ?: ""
                            relationAPIName = relationAPINameElement?.jsonPrimitive?.content ?: ""
                        })
                    }
                }
            }
        }
        if (voc.containsAndNotNull("parent_component")) {
            (voc["parent_component"] as? JsonObject)?.let {
                // Only the nested id is kept, parsed from the primitive's text. An id of
                // "4150868000000224005" becomes that Long. A non-numeric id leaves parentComponent
                // unchanged.
                it["id"]?.jsonPrimitive?.content?.toLongOrNull()?.let { parentComponentId ->
                    component.parentComponent = parentComponentId
                }
            }
        }
        if (voc.containsAndNotNull("module")) {
            (voc["module"] as? JsonObject)?.let {
                // A flat module API name is taken from the nested module object's api_name.
                it["api_name"]?.jsonPrimitive?.content?.let { moduleAPIName ->
                    component.moduleAPIName = moduleAPIName
                }
            }
        }
        // The list is created only when the first element arrives. An empty array leaves a null
        // field null, and elements are appended to any list the first pass produced.
        if (voc.containsAndNotNull("tooltip_components")) {
            (voc["tooltip_components"] as? JsonArray)?.forEach { tooltipComponentObject ->
                if (component.tooltipComponents == null) component.tooltipComponents = mutableListOf()
                (component.tooltipComponents as MutableList<ZCRMVOCDashboardComponent.SubComponent>).add(json.decodeFromJsonElement(ZCRMVOCSubComponentSerializer, tooltipComponentObject))
            }
        }
        if (voc.containsAndNotNull("sub_components")) {
            (voc["sub_components"] as? JsonArray)?.forEach { subComponentObject ->
                if (component.subComponents == null) component.subComponents = mutableListOf()
                (component.subComponents as MutableList<ZCRMVOCDashboardComponent.SubComponent>).add(json.decodeFromJsonElement(ZCRMVOCSubComponentSerializer, subComponentObject))
            }
        }
        if (voc.containsAndNotNull("subquery_components")) {
            (voc["subquery_components"] as? JsonArray)?.forEach { subqueryComponentObject ->
                if (component.subQueryComponents == null) component.subQueryComponents = mutableListOf()
                (component.subQueryComponents as MutableList<ZCRMVOCDashboardComponent.SubComponent>).add(json.decodeFromJsonElement(ZCRMVOCSubComponentSerializer, subqueryComponentObject))
            }
        }
        // Tooltip elements use ZCRMTooltipElementSerializer instead of the sub-component
        // serializer used for the three lists above.
        if (voc.containsAndNotNull("tooltip_elements")) {
            (voc["tooltip_elements"] as? JsonArray)?.forEach { tooltipElementObject ->
                if (component.tooltipElements == null) component.tooltipElements = mutableListOf()
                (component.tooltipElements as MutableList<ZCRMVOCDashboardComponent.TooltipElement>).add(json.decodeFromJsonElement(ZCRMTooltipElementSerializer, tooltipElementObject))
            }
        }
        // Only the first entry of _errors is read. Any later errors are ignored.
        if (voc.containsAndNotNull("_errors")) {
            (voc["_errors"] as? JsonArray)?.let {
                if (it.isNotEmpty()) (it[0] as? JsonObject)?.let { errors ->
                    component.error = json.decodeFromJsonElement(ZCRMVOCDashboardComponent.Error.serializer(), errors)
                    (errors["details"] as? JsonObject)?.get("resources").let { resourceObject ->
                        if (resourceObject is JsonArray && resourceObject.isNotEmpty()) {
                            (resourceObject.first() as JsonObject).let { resourceInfo ->
                                component.error?.resourcePath = (resourceInfo["_unresolved_paths"] as JsonArray).first().jsonPrimitive.content
                                // Both values come from the first resource only. resourcePath
                                // takes the first of its _unresolved_paths, and resourceName is
                                // null when no name is given.
                                component.error?.resourceName = resourceInfo["name"]?.jsonPrimitive?.content
                            }
                        }
                    }
                }
            }
        }
        // The returned component is the instance from the first pass, changed in place by every
        // step above.
        return component
    }

}
