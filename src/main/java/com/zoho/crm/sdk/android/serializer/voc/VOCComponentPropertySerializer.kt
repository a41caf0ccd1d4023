/*
 * Builds a ComponentProperty from a JSON object by reading optional keys one at a time and setting
 * the matching fields on a fresh instance. Enum-valued keys are decoded through the shared json
 * instance, and an IllegalArgumentException during that decode maps the field to the enum's
 * UNHANDLED constant. Everything other than child_component_render_mode sits under
 * visualization_props, and legend and comparison_mode_options add one more level of nesting. Keys
 * that are absent leave the field at whatever the no-argument constructor gives it.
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
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads the raw JSON element tree instead of a structured decode, so it only works through a
 * JsonDecoder.
 */
internal object VOCComponentPropertySerializer : KSerializer<ZCRMVOCDashboardComponent.ComponentProperty> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentPropertySerializer")

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.ComponentProperty) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.ComponentProperty {
        val jsonDecoder = decoder as? JsonDecoder
        // A non-JSON decoder yields null here and the method throws ZCRMNoContentException instead
        // of returning an empty property.
        val jsonElement = jsonDecoder?.decodeJsonElement() ?: throw ZCRMNoContentException
        // Any element that is not a JSON object, such as an array, makes this accessor throw
        // IllegalArgumentException.
        val jsonObject: JsonObject = jsonElement.jsonObject
        val componentProperty = ZCRMVOCDashboardComponent.ComponentProperty()

        // Condition for Child component render mode.
        if (jsonObject.containsAndNotNull("child_component_render_mode")) {
            val renderModeJson = jsonObject["child_component_render_mode"]
            renderModeJson?.let {
                val childComponentRenderMode = try {
                    // The library's SerializationException extends IllegalArgumentException, so an
                    // unrecognised render mode string lands in the catch and becomes UNHANDLED.
                    json.decodeFromJsonElement<ZCRMVOCDashboardComponent.RenderMode>(it)
                } catch (exception: IllegalArgumentException) {
                    ZCRMVOCDashboardComponent.RenderMode.UNHANDLED
                }
                componentProperty.childComponentRenderMode = childComponentRenderMode
            }
        }

        // Visualization properties
        if (jsonObject.containsAndNotNull("visualization_props")) {
            // A visualization_props value that is not an object is skipped silently, so none of
            // the nested fields below are set.
            val visualizationJson = (jsonObject["visualization_props"] as? JsonObject)
            visualizationJson?.let {
                if (it.containsAndNotNull("visualization_type")) {
                    val visualizationType = try {
                        json.decodeFromJsonElement<ZCRMVOCDashboardComponent.VisualizationType>(it["visualization_type"]!!)
                    } catch (exception: IllegalArgumentException) {
                        ZCRMVOCDashboardComponent.VisualizationType.UNHANDLED
                    }
                    componentProperty.visualizationType = visualizationType
                }
                if (it.containsAndNotNull("color_palette")) {
                    val colorPalette = try {
                        // The palette is read from the name field of a nested object, e.g.
                        // {"name": "x"}; a non-object value or a missing name throws out of the
                        // method instead of falling back to UNHANDLED, since only
                        // IllegalArgumentException is caught.
                        json.decodeFromJsonElement<ZCRMVOCDashboardComponent.ColorPalette>((it["color_palette"] as JsonObject)["name"]!!)
                    } catch (exception: IllegalArgumentException) {
                        ZCRMVOCDashboardComponent.ColorPalette.UNHANDLED
                    }
                    componentProperty.visualizationColorPalette = colorPalette
                }

                // Assigned even when segment_ranges is missing or not an array, so any object
                // under visualization_props produces a list, possibly empty.
                val segmentRanges: ArrayList<ZCRMVOCDashboardComponent.SegmentRange> = arrayListOf()
                if (it.containsAndNotNull("segment_ranges")) {
                    val segmentsJson = it["segment_ranges"]
                    val segmentRangesJson = (segmentsJson as? JsonArray)
                    // Entries keep array order; a segment that fails to decode is not caught, so
                    // one malformed entry aborts the whole decode.
                    segmentRangesJson?.forEach { element ->
                        val segmentRange = json.decodeFromJsonElement<ZCRMVOCDashboardComponent.SegmentRange>(element)
                        segmentRanges.add(segmentRange)
                    }
                }
                componentProperty.segmentRanges = segmentRanges

                // Condition for sub-report type.
                if (it.containsAndNotNull("sub_report_type")) {
                    val subReportTypeJson = it["sub_report_type"]
                    subReportTypeJson?.let { subReportTypeJson ->
                        val subReportType = try {
                            // Same fallback as the render mode: an unknown value becomes
                            // ReportType.UNHANDLED.
                            json.decodeFromJsonElement<ZCRMVOCDashboardComponent.ReportType>(subReportTypeJson)
                        } catch (exception: IllegalArgumentException) {
                            ZCRMVOCDashboardComponent.ReportType.UNHANDLED
                        }
                        componentProperty.subReportType = subReportType
                    }
                }

                // Condition for whether to show the overall count or not.
                if (it.containsAndNotNull("show_overall_count")) {
                    val showOverallCountJson = it["show_overall_count"]
                    // The boolean accessor accepts only true or false content, so a string like
                    // "yes" throws.
                    showOverallCountJson?.let { _showOverallCountJson ->
                        componentProperty.showOverallCount = _showOverallCountJson.jsonPrimitive.boolean
                    }
                }

                // Condition for tool tip source.
                if (it.containsAndNotNull("tooltip_source")) {
                    val tooltipSourceJson = it["tooltip_source"]
                    // A value that is not an integer, such as 1.5, throws from the int accessor.
                    tooltipSourceJson?.let { _tooltipSourceJson ->
                        componentProperty.tooltipSource = _tooltipSourceJson.jsonPrimitive.int
                    }
                }

                // Legend title
                if (it.containsAndNotNull("legend")) {
                    // The title comes from legend.title.text, e.g. {"legend": {"title": {"text":
                    // "Deals"}}} sets legendTitle to Deals.
                    val legendPropertiesJson = (it["legend"] as? JsonObject)
                    legendPropertiesJson?.let { _legendPropertiesJson ->
                        if (_legendPropertiesJson.containsAndNotNull("title")) {
                            val titleJson = (_legendPropertiesJson["title"] as? JsonObject)
                            titleJson?.let { _titleJson ->
                                val legendTitleJson = _titleJson["text"]?.takeUnless { text -> text is JsonNull }
                                legendTitleJson?.let { _legendTitleJson ->
                                    componentProperty.legendTitle = _legendTitleJson.jsonPrimitive.content
                                }
                            }
                        }
                    }
                }

                // Comparison mode options: group position and dynamic filter mode.
                if (it.containsAndNotNull("comparison_mode_options")) {
                    val comparisonModeOptionsJson = it["comparison_mode_options"]

                    comparisonModeOptionsJson?.let { _comparisonModeOptionsJson ->
                        val comparisonModeOptions = _comparisonModeOptionsJson as JsonObject
                        // Starts as null so that groupPosition is written on every pass through
                        // this block, staying null when group_position is absent.
                        var groupPosition: Int? = null
                        if (comparisonModeOptions.containsAndNotNull("group_position")) {
                            val groupPositonJson = comparisonModeOptions["group_position"]
                            groupPositonJson?.let { _groupPositonJson ->
                                groupPosition = _groupPositonJson.jsonPrimitive.int
                            }
                        }
                        componentProperty.groupPosition = groupPosition

                        if (comparisonModeOptions.containsAndNotNull("dynamic_filter_mode")) {
                            val dynamicFilterModeJson = comparisonModeOptions["dynamic_filter_mode"]
                            dynamicFilterModeJson?.let { _dynamicFilterModeJson ->
                                val dynamicFilterMode = try {
                                    // An unknown filter mode string falls back to
                                    // DynamicFilterMode.UNHANDLED, like the other enum fields.
                                    json.decodeFromJsonElement<ZCRMVOCDashboardComponent.DynamicFilterMode>(_dynamicFilterModeJson)
                                } catch (exception: IllegalArgumentException) {
                                    ZCRMVOCDashboardComponent.DynamicFilterMode.UNHANDLED
                                }
                                componentProperty.dynamicFilterMode = dynamicFilterMode
                            }
                        }
                    }
                }
            }
        }
        // Returned even if no recognised key was present, in which case it carries only
        // constructor defaults.
        return componentProperty
    }
}
